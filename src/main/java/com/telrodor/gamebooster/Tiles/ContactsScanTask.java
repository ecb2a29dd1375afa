/*
 * Runs one of the two contact scans in a background task and reports the end through fireCallback
 * with an event name. The SCANUSER pass collects the phone's user objects into the owning tile and
 * merges them with the cached USERS rows in the database, leaving the merged list in the tile's
 * _users. The SCANCONTACTS pass waits until the tile's _scan task is finished or cancelled, then
 * loads contacts from _users and adds one contact built from the preferred user. Both passes are
 * padded to a minimum run time, and they post nothing when cancelled or when the tile has no
 * loader.
 */
package com.telrodor.gamebooster.Tiles;

import com.telrodor.gamebooster.GUI.TelrodorApp;
import com.telrodor.gamebooster.Tiles.AndroidPrivacyCleaner.ParcelableContactObject;
import com.telrodor.gamebooster.Tiles.AndroidPrivacyCleaner.ParcelableUserObject;
import com.telrodor.gamebooster.Tiles.AndroidPrivacyCleaner.PhoneSource;
import com.telrodor.gamebooster.database.BackgroundTask;
import com.telrodor.gamebooster.database.CacheKind;
import com.telrodor.gamebooster.database.DatabaseHelper;

import java.util.ArrayList;

/**
 * Background scan for a ContactsScanTile; the ScanType travels as its ordinal and is decoded in
 * runTask().
 */
class ContactsScanTask extends BackgroundTask
{    		
	/**
	 * The tile whose _contacts, _users and _scan both passes read and write; SCANUSER replaces
	 * _users, and SCANCONTACTS reads it only after waiting.
	 */
	final ContactsScanTile owner;
	boolean retry = false;
	String label = null;	
	
    public ContactsScanTask(ContactsScanTile tile, ScanType type, boolean refresh, String taskLabel)
    {
        super(type.ordinal());
        
        owner = tile;
        retry = refresh;
        label = taskLabel;
    }
    
    @Override
    public void runTask()
    {
        if (!isCancelled())
        {      
        	ScanType type = ScanType.values()[getTaskType()];
        	
        	// Without a loader neither pass runs and no event is posted, so this task never sets
        	// the tile's ready flag.
        	if (owner._contacts != null)
   			{        	
	        	// dur is the minimum run time in milliseconds; for example, work done in 1200 ms
	        	// is followed by waitFor with the remaining 1800.
	        	long start = System.currentTimeMillis(), dur = 3000;
	    		String event = "";
    		
	    		switch(type)
                {                    			            
	                case SCANCONTACTS:
	                {
	                	// _users is read only once the tile's SCANUSER task has finished or one of
	                	// the tasks was cancelled.
	                	while( !isCancelled() && !owner._scan.isCancelled() && !owner._scan.isFinished() )
	                		waitFor(250, 125);                
						
	                	// When _users is still null, no contacts are loaded, but
	                	// InitContactsObjects is still posted below.
	                	if (owner._users != null)
	                	{
	                		// now add the contact and user objects                		
			        		if (owner._users.size() > 0)    		
			        			owner._contacts.loadContacts( (ParcelableUserObject)owner._users.get(0) );
			        		else 			        		
			        			owner._contacts.loadContacts( null );
			
			        		// find one user and add it to the contacts
			        		ParcelableUserObject user = ParcelableUserObject.findBySource(owner._users, PhoneSource.SIM);
			        		
			        		// Source priority is SIM, then MANUEL, then CURSOR; if none matches,
			        		// no own contact is added.
			        		if ( user == null )
			        			user = ParcelableUserObject.findBySource(owner._users, PhoneSource.MANUEL);
			        		
			        		if ( user == null )
			        			user = ParcelableUserObject.findBySource(owner._users, PhoneSource.CURSOR);			        		
			        		
			        		if ( user != null )
			        		{
			        			// The contact takes the user's number as its phone and again
			        			// through addPhoneNumber, plus the user's name and type.
			        			ParcelableContactObject contact = new ParcelableContactObject();
			        			
			
								contact.setPhone(user.getNumber());
								contact.setName(user.getDisplayName());
								contact.addPhoneNumber(user.getNumber());
								contact.setType(user.getType());				
								
								owner._contacts.addContact(contact);
			        							        			
			        		}
			        		
			        		
						} 			                		                		                	
						
						event = "InitContactsObjects";
	                    
	                    break;
	                }	                	                
	                
	                case SCANUSER:
	                {			
				        // Fresh objects from the loader; the merge below replaces this list with
				        // the cached rows when it is null or empty.
				        owner._users = owner._contacts.collectUserObjects();
				        
				        DatabaseHelper db = new DatabaseHelper(TelrodorApp.getAppContext());
			            
				        db.ensureTableExists(CacheKind.USERS, 5);
				        
				        // Cached rows from the USERS table, held as a raw list and cast to
				        // ParcelableUserObject where they are used.
				        ArrayList olders = db.loadAllObjects(CacheKind.USERS, 5);
				        
				        // There are three cases: if both lists hold items, they are merged by
				        // phone number; if only cached rows exist, they become the tile's list; if
				        // only fresh objects exist, all of them are inserted. For example, cached
				        // A(SIM), B(MANUEL), C(CURSOR) and fresh A, D update A if its id or source
				        // changed, keep B, delete C and insert D.
				        if (olders != null && !olders.isEmpty())
				        {
				        	if (owner._users != null && !owner._users.isEmpty())
				        	{
				        		// The first pass walks the cached rows. Matched rows are updated
				        		// and unmatched ones are removed from the table, but MANUEL rows
				        		// are never changed or deleted.
				        		for (ParcelableUserObject older  : (ArrayList<ParcelableUserObject>)olders) 
				    	        {				        				        				        			
				        			boolean found = false;
				        			
				        			for (ParcelableUserObject user : (ArrayList<ParcelableUserObject>)owner._users)
					    	        {
				        				if ( older.getNumber().equals(user.getNumber()) )
				        				{		
				        					// A matching MANUEL row counts as found but keeps its
				        					// own user id and source.
				        					if ( older.getSource() != PhoneSource.MANUEL)
				        					{
					        					found = true;
					        					
					        					boolean changed = false;
					        							        							        					
					        					if ( !older.getUserId().equals(user.getUserId()) )
					        					{
					        						older.setUserId(user.getUserId());	
					        						changed = true;
					        					}
					
					        					if ( older.getSource() != user.getSource()) 
					        					{		        							
					        						older.setSource(user.getSource());
					        						changed = true;
					        					}
					        					
					        					// Writes to the database only when user id or source
					        					// actually differed.
					        					if (changed == true)
					        						db.updateObject(older, CacheKind.USERS, 5); 
				        					}
				        					else
				        						found = true;		
				        					
				        					// only the first match is used
				        					break;
				        				}				    	        						        					    	        					       					
						    	        
							    	} 
				        			
				        			// Unmatched MANUEL rows stay stored, but they are not added to
				        			// _users.
				        			if (!found)
				        			{
				        				if ( older.getSource() != PhoneSource.MANUEL)
				        					db.deleteObject(older, CacheKind.USERS, 5);				        					
				        			}
				        			
				    	        }
				        		
				        		
				        		
				        		
				        		// add all new user objects
				        		for (ParcelableUserObject user : (ArrayList<ParcelableUserObject>)owner._users)
				    	        {
				        			// The second pass walks the fresh objects, so every number
				        			// seen in this scan ends up stored, either as a matched row or
				        			// through insertObject.
				        			boolean found = false;
				        			
				        			for (ParcelableUserObject older : (ArrayList<ParcelableUserObject>)olders)
					    	        {
					        			
				        				if ( older.getNumber().equals(user.getNumber()) )
				        				{				        						
				        					// Stored row id and state override the fresh values
				        					// for a known phone.
				        					if ( !older.getDbId().equals(user.getDbId()) )
				        					{
				        						user.setDbId(older.getDbId());	
				        					}
				        					
				        					// Either branch sets found, so any number match
				        					// prevents an insert; the type flows from the cached
				        					// row to the fresh object, the reverse of the first
				        					// pass.
				        					if ( older.getType() != user.getType() )
				        					{
				        						user.setType(older.getType());	
				        						found = true;
				        					}
				        					else
				        						found = true;		
				        					
				        					// only the first match is used
				        					break;
				        				}
				        				
				        						
					    	        }	
				        			
				        			if (!found )				        				
				        			{
				        				db.insertObject(user, CacheKind.USERS, 5);

				        			}
				        				
				        			
				    	        }

				        	}
				        	else
				        	{
				        		// The fresh list is null or empty, so the tile's list is filled
				        		// with the cached rows, MANUEL ones included, and nothing is
				        		// written.
				        		if (owner._users == null)
				        			owner._users = new ArrayList<>();
				        		
				        		for (Object older : olders)
					    	        {
				        				owner._users.add((ParcelableUserObject)older);
					    	        }
				        		
				        	}
				        	
				        }
				        else
				        {
				        	// With no cached rows, every fresh object is inserted as a new row.
				        	if (owner._users != null && !owner._users.isEmpty())
				        	{
				        		for (ParcelableUserObject user : (ArrayList<ParcelableUserObject>)owner._users)
				    	        {
				        			db.insertObject(user, CacheKind.USERS, 5);				        				
				    	        }

				        	}		        			
				        }				        				        						         				            
					
				        // The tile's onEvent does not react to this name; only InitContactsObjects
				        // changes its flags.
				        event = "InitUserObjects";
			        break;
	                }	                
		        }   	 	        	
	        	
	        	
	        	long period = (System.currentTimeMillis() - start);
	
	        	if (period < dur)
	        		waitFor((int)(dur - period), 125);
	    		
	        	// A task cancelled by the tile's clear() posts nothing.
	        	if (!isCancelled())
	        		fireCallback(event, null); 
   			}
        }            
	}        
}
