/*
 * Holds the state of the process-list boost tile and forwards most queries and commands to a
 * ProcessManager, returning 0, 0f, false or, for isMeasurementMissing, true when none is held. A
 * run goes like this: start or startFor marks the list running and calls startProcessing, and the
 * SetShortProcessObjects event then marks the list loaded and idle. markRemoving and then
 * startMeasuring record the used memory and start a BoostTask, handleRequest passes a CleanResult
 * to processRequest to apply each selected process, and finish builds the status and result texts
 * and posts a notification. Every switch on the tile type acts only on PROCESSLIST, and the flag
 * guards make a step do nothing or return false when it is called out of order.
 */
package com.telrodor.gamebooster.Tiles;

import android.app.Activity;

import com.telrodor.boost.R;
import com.telrodor.gamebooster.GUI.ParcelableObject;
import com.telrodor.gamebooster.GUI.TelrodorApp;
import com.telrodor.gamebooster.MainActivity;
import com.telrodor.gamebooster.Tiles.AndroidSystemBooster.ParcelableProcessObject;
import com.telrodor.gamebooster.Tiles.AndroidSystemBooster.ProcessManager;
import com.telrodor.gamebooster.events.EventDispatcher;
import com.telrodor.gamebooster.database.DurationFormatter;
import com.telrodor.gamebooster.database.NetworkUtils;
import com.telrodor.gamebooster.database.SizeFormatter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Random;

public class ProcessBoostTile
{    
     /**
      * _haveCache is the "short objects set" flag from the SetShortProcessObjects event; it must
      * be true before the list can be read, marked or measured.
      */
     private boolean _isRunning = false, _haveCache = false, _isBusy = false;
     /**
      * _isMarking is the removing flag toggled by markRemoving and unmarkRemoving, and
      * startMeasuring requires it.
      */
     boolean _isMarking = false, _isMeasuring = false;
     private boolean _isComplete = false;
     private boolean _InThreadContext = false;
     boolean _disabled = false;
     private Activity _context = null;
     private EventDispatcher _dispatcher = null;
     ProcessManager _process = null;
         
     private boolean _haveInit = false;
     /**
      * The used memory read when measuring starts; finish subtracts the current value from it to
      * get the freed size for the status text.
      */
     private long _memoryLast = 0;
     /**
      * Texts built by finish and returned by getStatusText and getResultText; they stay empty
      * until finish runs with a result.
      */
     private String _statusMsg = "";
     private String _resultMsg = "";
     
     
    public void release()
    {
    	if (_process != null)
    		_process.release();
    }

    public void pause()
    {	   	
    	if (_process != null)
    		_process.pause();
    }
    
    public void resume()
    {	   	
    	if (_process != null)
    		_process.resume();
    }
    
    public int getProcessLevel(int minProcessRam)
    {
    	if ( _process != null )
    		return _process.getLevel(minProcessRam);
    	
    	return 0;
    }
    
    public void onEvent(String name, Object data)
    {
    	// The event ends the scan started by startFor: the list counts as loaded, and the tile
    	// leaves its running and busy states.
    	if (name.equals("SetShortProcessObjects"))
		{       		
    		_haveCache = true;
    		_isRunning = false;
    		_isBusy = false;
		}    		
    }

    public boolean isRunning()
    {
    	return _isRunning;
    }

    public boolean isShortObjectsSet()
    {
    	return _haveCache;
    }
    
    public boolean isRunningFor(ProcessTileType type)
    {
    	boolean result = false;
    	
    	switch(type)
    	{
    		case PROCESSLIST:
    			result = _isRunning;
    			break;	    			
    	}    	
    	
    	return result;
    }

    public boolean isShortSetFor(ProcessTileType type)
    {
    	boolean result = false;
    	
    	switch(type)
    	{
    		case PROCESSLIST:
    			result = _haveCache;
    			break;	    			
    	}    	
    	
    	return result;
    }
    
    public boolean isBusyFor(ProcessTileType type)
    {
    	boolean result = false;
    	
    	switch(type)
    	{
    		case PROCESSLIST:
    			result = _isBusy;
    			break;	    			
    	}    	
    	
    	return result;
    }
    
    public boolean isRemovingFor(ProcessTileType type)
    {
    	boolean result = false;
    	
    	switch(type)
    	{
    		case PROCESSLIST:
    			result = _isMarking;
    			break;	    			
    	}    	
    	
    	return result;
    }
    
    public boolean isFinishedFor(ProcessTileType type)
    {
    	boolean result = false;
    	
    	switch(type)
    	{
    		case PROCESSLIST:
    			result = _isComplete;
    			break;	    			
    	}    	
    	
    	return result;
    }
    
    public boolean isDisabledFor(ProcessTileType type)
    {
    	boolean result = false;
    	
    	switch(type)
    	{
    		case PROCESSLIST:
    			result = _disabled;
    			break;	    			
    	}    	
    	
    	return result;
    }

    public void setDisabledFor(ProcessTileType type, boolean value)
    {
    	switch(type)
    	{
    		case PROCESSLIST:
    			_disabled = value;
    			break;	    			
    	}    	
    }

    	
    public void start(Activity context, EventDispatcher dispatcher, ProcessManager process)
    {
    	// This check skips the disabled flag, but startFor repeats the guards with it, so for a
    	// disabled list the arguments are stored and nothing starts.
    	if (!isRunning() && !isShortObjectsSet())
    	{
    		ensureManager(context, dispatcher, process);

    		// The null arguments make startFor reuse what ensureManager has just stored.
    		startFor(null, null, null, ProcessTileType.PROCESSLIST);
    	}
    }
        	
    public void startFor(Activity context, EventDispatcher dispatcher, ProcessManager process, ProcessTileType type)
    {
    	if (!isRunningFor(type) && !isShortSetFor(type) && !isDisabledFor(type))
    	{
    		// Null arguments keep earlier values; another manager replaces and disposes the
    		// current one.
    		ensureManager(context, dispatcher, process);
        		
    		switch(type)
    		{
    			case PROCESSLIST:	
    				_isRunning = true;
    				// Safe mode is switched off on every start, before processing begins.
    				setSafeMode(false);
    				// Uses the stored dispatcher, so a dispatcher given in an earlier call still
    				// applies when this call passes null.
    				_process.startProcessing(_dispatcher);
    				break;
    		}    		
    	}
    }
 
    public void setProcessLevel(int value)
    {
		if (_process != null)
		{			
			_process.setLevel(value);					
		}	
    }

    public void setSafeMode(boolean value)
    {
		if (_process != null)
		{			
			_process.setSafeMode(value);					
		}	
    }
    
    
    public int getTotalCount()
    {
    	if (_process != null)
    		return _process.getTotalCount();
    	
    	return 0;
    }
    
    public long getMemoryUsed()
    {
    	if (_process != null)
    		return _process.getMemoryUsed();
    	
    	return 0;
    }    
    
    public int getProgress()
    {    	    	
    	if (_process != null)    			
    		return _process.getProgress();
    	
    	return 0;
    }

    public boolean isMeasurementMissing()
    {
    	if (_process != null)
    		return _process.isMeasurementMissing();
    	
    	// With no manager the measurement counts as missing, so finish skips the load and
    	// play-time figures.
    	return true;
    }
    
    public float getAverageLoad()
    {
    	if (_process != null)
    		return _process.getAverageLoad();
    	
    	return 0f;
    }
    
    public long getMemoryAfter()
    {
    	if (_process != null)
    		return _process.getMemoryAfter();
    	
    	return 0;
    }
    
    public float getPeakLoad()
    {
    	if (_process != null)
    		return _process.getPeakLoad();
    	
    	return 0.0f;
    }
    
    public long getMemoryBefore()
    {
    	if (_process != null)
    		return _process.getMemoryBefore();
    	
    	return 0;
    }
    
    public float getRatioBefore()
    {
    	if (_process != null)
    		return _process.getRatioBefore();
    	
    	return 0.0f;
    }
    
    public float getRatioAfter()
    {
    	if (_process != null)
    		return _process.getRatioAfter();
    	
    	return 0.0f;
    }
    
    public boolean isWorking()
    {
    	if (_process != null)
    		return _process.isWorking();    	
    	    	
    	return false;
    }
    
    public void setIdle(boolean value)
    {
    	if (_process != null)
    		_process.setIdle(value);
    }

    public boolean isBusy()
    {
    	if (_process != null)
    		return _process.isBusy();
    	    	
    	return false;
    }

    public void refresh()
    {
    	if (_process != null)
    		_process.refresh();
    	    		
    }

    /**
     * Only clears the flag that processRequest sets; the texts and the other flags stay as they
     * are.
     */
    public void clearCompleted()
    {
    	_haveInit = false;
    }
    
    public String getStatusText()
    {
    	return _statusMsg;
    }
    
    public String getResultText()
    {
    	return _resultMsg;
    }
    
    public void setScanning(boolean value)
    {
    	if (_process != null)
    		_process.setScanning(value);
    }
    
    public void runTask(ProcessTileType type, boolean allSelected, String label)
    {    	    		
    	// Each call creates a new BoostTask and runs it with the stored dispatcher; nothing here
    	// waits for it.
    	BoostTask task = new BoostTask(this, type, allSelected, label);
    	task.execute(_dispatcher);
    }
    
    public void setEnabledState(boolean value)
    {    	
    	if (_process != null)    	    	
    		_process.setEnabled(value);    		        	    	                 						
    }
    
    
    public boolean applyObject(ProcessTileType type, ParcelableObject object)
    {
    	boolean result = false;    	
    	
    	switch( type )
    	{
    		case PROCESSLIST:
    		{ 
    			// The object is cast to ParcelableProcessObject and handed to the manager, whose
    			// answer decides between removed and failed in processRequest.
    			result = _process.applyProcess( (ParcelableProcessObject)object );
    			break;
    		}
    	}
    	    	
    	return result;
    }
    
    public boolean handleRequest(CleanResult result)
    {
    	boolean handled = false;    	
    	    	    	
    	// Runs processRequest on the calling thread; the method returns true only for PROCESSLIST,
    	// and other tile types are left unhandled.
    	switch(result.getTileType())
    	{
    		case PROCESSLIST:
    		{   			    			    			    			    			
    			processRequest(result, false);
    			handled = true;
    			break;
    		}
    		    			    		    		  		
    	}
    	
    	return handled;
    }
    

    public void reset(ProcessTileType type)
    {
    	switch(type)
    	{
    		case PROCESSLIST:
    		{ 
    			
    			// The list flags below return to false, so start and startFor can scan again;
    			// _disabled is left unchanged.
    			_InThreadContext = true;
    			
    			_haveCache = false; 	
    			
    			_isRunning = false;
    			_isBusy = false;
    			_isMarking = false;
    			_isMeasuring = false;
    			
    			_isComplete = false;
    			
    			if (_process != null)
    				_process.reset();
    			
    			break;
    		}    			    		
    	}    	
    }
    
    public boolean startMeasuring(ProcessTileType type, boolean allSelected, String label)
    {
    	boolean result = false;    	
    	
    	// Proceeds only when the list is loaded, not running or busy, marked for removing and not
    	// finished; the used memory is recorded before the task starts so finish can compare
    	// against it.
    	if ( isShortSetFor(type) && !isRunningFor(type) && !isBusyFor(type) && isRemovingFor(type) && !isFinishedFor(type) )
    	{
    		switch( type )
    		{
    			case PROCESSLIST:
    			{ 
    				_isMeasuring = true;
    				_memoryLast = getMemoryUsed();
    				runTask(type, allSelected, label);
    				result = true;
    				break;
    			}
    		}
    	}
    	    	
    	return result;
    }
    
    public ArrayList getProcessList(ProcessTileType type)
    {
    	ArrayList result = null;    	
    	
    	// Returns null while the list is not yet loaded, or is running, busy or disabled.
    	if ( isShortSetFor(type) && !isRunningFor(type) && !isBusyFor(type) && ! isDisabledFor(type) )
    	{
    		switch(type)
    		{
    			case PROCESSLIST:
    					if ( _process != null )
    						result = _process.getProcessList();
    				break;
    		}
    	}

    	return result;
    }
    
    public boolean markRemoving(ProcessTileType type)
    {
    	boolean result = true;
    	
    	// When the guards fail, for example when the list is already marked, the method returns
    	// false and changes nothing; unmarkRemoving mirrors it and needs the flag set.
    	if ( isShortSetFor(type) && !isRunningFor(type) && !isBusyFor(type) && !isRemovingFor(type) && !isFinishedFor(type))
    	{
    		switch(type)
    		{
    			case PROCESSLIST:
    				_isMarking = true;
    				break;    			
    		}
    	}
    	else
    		result = false;
    	
    	return result;
    }

    public boolean unmarkRemoving(ProcessTileType type)
    {
    	boolean result = true;
    	
    	if ( isShortSetFor(type) && !isRunningFor(type) && !isBusyFor(type) && isRemovingFor(type) && !isFinishedFor(type))
    	{
    		switch(type)
    		{
    			case PROCESSLIST:
    				_isMarking = false;
    				break;    			
    		}
    	}
    	else
    		result = false;
    	    	
    	return result;
    }
        
    public void finish(CleanResult result)
    {
    	if ( result != null ) {               
             
            // These defaults stay unless the measurement branch below replaces the result text.
            _statusMsg = NetworkUtils.getString(R.string.textView_overhead_state1);
            _resultMsg = TelrodorApp.getAppContext().getResources().getString(R.string.textView_overhead_result17);            
              
            long memoryNow = getMemoryUsed();            
           
            // The value is positive when memory use fell since startMeasuring; for example,
            // 500,000 then 420,000 gives 80,000.
            long deltaSize = _memoryLast - memoryNow;
                   
            if (!isMeasurementMissing())
            {
            	float peakLoad = getPeakLoad();
            	long memoryBefore = getMemoryBefore();
            	float averageLoad = getAverageLoad();
            	long memoryAfter = getMemoryAfter();
            	float ratioBefore = getRatioBefore();
            	float ratioAfter = getRatioAfter();
            	
            	// All six figures are read before refresh() is called on the manager.
            	refresh();
            	
            	// Any zero or negative figure keeps the default result text.
            	if ( peakLoad > 0 && memoryBefore > 0 && averageLoad > 0 && memoryAfter > 0 && ratioBefore > 0 && ratioAfter > 0 )
            	{
            		float delta = ( peakLoad - averageLoad );
            		
            		// Peak load must exceed average load by more than 2; for example, peak 12 and
            		// average 10 give 2, which keeps the default text.
            		if ( delta > 2  )
            		{
            			long memoryDelta = memoryAfter - memoryBefore;
            			
            			float ratio = ratioBefore - ratioAfter;
            			// A ratio that did not fall is replaced by 1.
            			if ( ratio <= 0 )
            				ratio = 1;
            			
            			// This algebraically equals ratio: delta 4 and ratio 15 give 0.6 * 100 / 4
            			// = 15.
            			float loadReduction = ( delta * ratio / 100 ) * 100 / delta;
            			
            			// Makes the memory change non-negative whichever way it went.
            			if ( memoryDelta < 0 )
            				memoryDelta = memoryBefore - memoryAfter;
            			
            			// memoryDelta / delta is float division because delta is a float, e.g.
            			// load 10, loadReduction 15, memory 8,000,000, delta 4 give 1.5 * 2,000,000 =
            			// 3,000,000.
            			float extraPlayTime = ( averageLoad * loadReduction / 100 ) * ( memoryDelta / delta );
            			
            			// 600000 ms is ten minutes, on the same millisecond scale as the 30h cap
            			// below; smaller gains keep the default text.
            			if ( extraPlayTime > 600000 )
            			{
            				if (extraPlayTime > 108000000f) // > 30h
            				{
                				extraPlayTime = (24 + new Random().nextInt(6))*60*60*1000; // 24-29h
                			}
                								
            				DurationFormatter formatter = new DurationFormatter(2);
            				String period = formatter.format(extraPlayTime);
            				
            				// Rounds the reduction from its decimal text, so 14.5 becomes 15 and
            				// 14.49 becomes 14.
            				BigDecimal decimal = new BigDecimal(Float.toString(loadReduction));            				
            				decimal = decimal.setScale(0, BigDecimal.ROUND_HALF_UP); // Verwende hier 'round half up'
                            
            				_resultMsg = String.format(TelrodorApp.getAppContext().getResources().getString(R.string.textView_overhead_result16), decimal.toString(), period);
            			}
            			else
            				_resultMsg = TelrodorApp.getAppContext().getResources().getString(R.string.textView_overhead_result17);
            		}
            	}
            			
            }
                                               
           	// The manager is resumed whether or not the measurement ran.
           	resume();
           	
           	// Needs both freed memory and at least one processed item; otherwise the status is the
           	// plain state text and the notification body is empty.
           	if ( deltaSize > 0 && result.getCount() > 0 )
            {
           		SizeFormatter formatter = new SizeFormatter(deltaSize, 1, 1024);
           		           		
           		// One item uses result1 with the size only; more items use result2 with the count
           		// and the size.
           		if ( result.getCount() == 1 )			
			                _statusMsg = String.format(TelrodorApp.getAppContext().getResources().getString(R.string.textView_overhead_result1), formatter.format());
                else
			                _statusMsg = String.format(TelrodorApp.getAppContext().getResources().getString(R.string.textView_overhead_result2), Integer.toString(result.getCount()), formatter.format());
           		   		
           		MainActivity.showNotification(TelrodorApp.getAppContext().getResources().getString(R.string.app_name), NetworkUtils.getString(R.string.textView_overhead_state1), _statusMsg);
            }
           	else
           	{
                _statusMsg = NetworkUtils.getString(R.string.textView_overhead_state1);
           		MainActivity.showNotification(TelrodorApp.getAppContext().getResources().getString(R.string.app_name), NetworkUtils.getString(R.string.textView_overhead_state1), "");	           		
           	}		
         }    	
    }
    
    
/*** private helper methods ***/
         
        
    private void ensureManager(Activity context, EventDispatcher dispatcher, ProcessManager process)
    {
    	if (context != null)
    		_context = context;
    	
    	if (dispatcher != null)    		    		
    		_dispatcher = dispatcher;
    		    	
    	// With neither a held nor a passed manager, a new one is built from the stored context,
    	// which is still null if no context was ever given.
    	if (_process == null && process == null)
    		_process = new ProcessManager(_context);
    	else if (_process == null && process != null)
    		_process = process;
    	else if (_process != null && process != null && process != _process)
    	{
    		// The old manager is disposed before the reference is dropped; a null argument, or the
    		// manager already stored, keeps it.
    		_process.dispose();    		
    		_process = process;
    	}	    		
    }
        
    /**
     * Deselects and applies each selected process and writes the success and failure counts into
     * the result. With reload true it goes through handleRequest instead, which calls back here
     * with reload false.
     */
    private void processRequest(CleanResult result, boolean reload)
    {    	
    	ArrayList objects = new ArrayList();
    	
    	int removed = 0, failed = 0, percent = 0;
		int total = 0;
		
		ParcelableObject object = null;
		
		if (!reload)
		{			    	
			if (_process != null)
			{
				// wait until the process manager is no longer busy
				while (_process.isBusy())
				{
					// A false return from sleepBetween leaves the method at once, without setting
					// the counts or the idle flag.
					if (!NetworkUtils.sleepBetween(50, 25))
						return;
				}
				
				// Idle is set for the whole apply loop and cleared again at the end; the list is
				// refreshed before it is read.
				_process.setIdle(true);
				_process.refresh();
				
		    	switch(result.getTileType())    		    
		    	{    		        			    			
		    		case PROCESSLIST:    		
		    		{
		    			objects = _process.getProcessList();
		    			
		    			break;
		    		}
		    		
		    		default:
		    			break;	    				    				    				    	
		    	}	    	
			}
	        		
			// total is the selected count before any change; with no manager the list is empty and
			// total stays 0.
			for (ParcelableObject obj : (ArrayList<ParcelableObject>)objects)
			{				
				if (obj.isSelected())
					total++;					
			}
			
			if (total > 0) 
			{
				// Walks from the end, so removing item i does not shift the items still to be
				// visited.
				for(int i = objects.size() - 1; i >= 0; i--)
				{
					try
					{					
						object = (ParcelableObject) objects.get(i);
					}
					catch (Exception e)
					{
						e.printStackTrace();
						object = null;
					}
						
					if (object != null && object.isSelected())
					{										
						// The object is deselected before it is applied, so it stays deselected
						// even when applying fails.
						object.setSelected(false);	
						
						if ( applyObject( result.getTileType(), object ) )
						{	
							removed++;															
													
							// With total 4, removed 1 gives 25 and is dispatched, while removed 4
							// gives 100 and is not; updates go out only for values from 6 to 75.
							percent = Math.round(removed * 100f / total);
			                
			                if (percent > 5 && percent <= 75 && _dispatcher != null)
			                {
			                    _dispatcher.dispatch("ProgressUpdate", new ProgressEvent(this, result.getTileType(), result.getLabel(), percent));			                   
			                }
			                								
							if (i >= 0 && i < objects.size())
							{	
								objects.remove(i);								
							}
								
						}												
						else
						{							
							if (i >= 0 && i < objects.size())
							{		
								// Failed items leave the list too, so each selected item is
								// removed either way.
								objects.remove(i);	
							}
								
							failed++;
						}						
					}															 
				}				    				
			}
			
    		if (_process != null)
    			_process.setIdle(false);	    		
						    			
					
			// The counts are written even when nothing was selected, giving 0 and 0.
			result.setCleanedCount(removed);	
			result.setFailedCount(failed);								    					
		}
		else
		{
			handleRequest(result);
		}
		
		if (!_haveInit)
			_haveInit = true;    			    	
    }  
    
}
