/*
 * Holds the contact-list state: the loader, the collected user objects, the two scan tasks, and
 * flags for started, running and ready. start() stores the activity, dispatcher and loader, then
 * launches a SCANUSER and a SCANCONTACTS task. When the InitContactsObjects event arrives, the
 * contacts are marked ready and the other two flags are cleared. getContacts() returns the
 * loader's contacts only in that ready state, and clear() cancels both tasks and drops the
 * activity and dispatcher.
 */
package com.telrodor.gamebooster.Tiles;

import android.app.Activity;

import com.telrodor.gamebooster.Tiles.AndroidPrivacyCleaner.ContactLoader;
import com.telrodor.gamebooster.events.EventDispatcher;
import com.telrodor.gamebooster.database.BackgroundTask;

import java.util.ArrayList;

public class ContactsScanTile
{
	/**
	 * _isStarted and _isRunning are set together by startScan and cleared together by onEvent; no
	 * method of this class clears _isContactsReady once it is set.
	 */
	private boolean _isStarted = false, _isContactsReady = false, _isRunning = false;
	private boolean _isPaused = false, _isCancelled = false, _isDirty = false;
		
	private Activity _caller = null;
	private EventDispatcher _dispatcher = null;
    /**
     * Package-private so ContactsScanTask can load and add contacts through it; set in
     * ensureManager.
     */
    ContactLoader _contacts = null;
 
    private BackgroundTask _task = null;
	
    // task
    BackgroundTask _scan = null;
    
    /**
     * A raw list of ParcelableUserObject, written by the SCANUSER task and returned as is by
     * getContactList().
     */
    ArrayList _users = null;

	
	public void onEvent(String name, Object data)
	{	
    	if (name.equals("InitContactsObjects"))
		{       		
    		_isContactsReady = true;
    		_isStarted = false;
    		_isRunning = false;    		    		
		}				
	}

    public boolean isStarted()
    {
    	return _isStarted;
    }
    
    public boolean isContactsReady()
    {
    	return _isContactsReady;
    }
    
    public boolean isStartedFor(ContactsTileKind type)
    {
    	boolean result = false;    	    	
    	    	
    	switch (type)
    	{
    		case CONTACTSLIST:
    			result = _isStarted;
    			break;    		    			   
    	}
    	
    	return result;    	    	
    }

    public boolean isContactsReadyFor(ContactsTileKind type)
    {
    	boolean result = false;    	    	
    	    	
    	switch (type)
    	{
    		case CONTACTSLIST:
    			result = _isContactsReady;
    			break;    	
    	}
    	
    	return result;
    }
    
    public boolean isScanRunningFor(ContactsTileKind type)
    {
    	boolean result = false;    	    	
    	    	
    	switch (type)
    	{
    		case CONTACTSLIST:
    			result = _isRunning;
    			break;  	    			   
    	}
    	
    	return result;    	    	
    }    
    
    public void start(Activity context, EventDispatcher dispatcher, ContactLoader loader)
    {
    	// A second call while a scan is started, or after the contacts are ready, does nothing.
    	if (!isStarted() && !isContactsReady() )
    	{
    		ensureManager(context, dispatcher, loader);    		    		    		
    		// startScan uses the argument, so a null dispatcher here starts no task and leaves the
    		// flags false, even if a dispatcher was stored before.
    		startScan(dispatcher);
    	}    	
     }    
    
    public ArrayList getContacts(ContactsTileKind type)
    {
    	ArrayList result = null;
    	
    	// USERLIST always gives null, because every flag query returns false for it.
    	if (isContactsReadyFor(type) && !isStartedFor(type) && !isScanRunningFor(type))
        {
	    	switch(type)
	    	{
				case CONTACTSLIST: 
				{
					if ( _contacts != null)
						result = _contacts.getContacts();
					
					break;
				}
							
	    	} 
        }
    	    	    	
    	return result;
    }
    
	public void clear()
	{
		// Cancels both scans and disposes the loader, so no task keeps the dispatcher or the
		// activity in use.
		if (_scan != null)
			_scan.cancel();
		if (_task != null)
			_task.cancel();
		if (_contacts != null)
			_contacts.refresh();
		_caller = null;
		_dispatcher = null;
	}
    
    
    private void ensureManager(Activity context, EventDispatcher dispatcher, ContactLoader loader)
    {
    	if (context != null)
    		_caller = context;
    	
    	if (dispatcher != null)    		    		
    		_dispatcher = dispatcher;
    		    	
    	// A loader passed while one is held replaces it after refreshing the old one, even when it
    	// is the same object; a null loader keeps the held one.
    	if (_contacts == null && loader == null)
    		_contacts = new ContactLoader(_caller);    		
    	else if (_contacts == null && loader != null)
    		_contacts = loader;
    	else if (_contacts != null && loader != null)
    	{
    		_contacts.refresh();    		
    		_contacts = loader;
    	}	    		
    }
    
    
    private void startScan(EventDispatcher dispatcher)
    {
    	if (dispatcher != null)
    	{
	    	// Both tasks take this tile as owner and run with the same dispatcher.
	    	_scan = new ContactsScanTask(this, ScanType.SCANUSER, false, null);	    	
	    	_scan.execute(dispatcher);	    	
	    	// SCANCONTACTS waits for the SCANUSER task, so it is started after it.
	    	_task = new ContactsScanTask(this, ScanType.SCANCONTACTS, false, null);
	    	_task.execute(dispatcher);
	    	_isStarted = true;
	    	_isRunning = true;
    	}    	 
    }

	public ArrayList getContactList()
	{
		return _users;
	}
    
    
}
