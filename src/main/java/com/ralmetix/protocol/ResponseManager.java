/*
 * Turns a finished RequestTask into a main-thread message whose what is the task's action id and
 * whose obj is a payload chosen by a fixed order of checks. Errors and missing data become Integer
 * codes, actions 10000 and 9999 become Strings, and 9998 passes the task itself. All other actions
 * are parsed into a ProtocolResponse, which is also kept as the last response. The type of obj
 * therefore differs by outcome.
 */
package com.ralmetix.protocol;

import android.os.Looper;
import android.os.Message;

import com.ralmetix.network.http.ResponseBuffer;
import com.ralmetix.network.http.ResponseReader;
import com.ralmetix.protocol.base.RequestTask;
import com.ralmetix.protocol.base.ResponseHandler;

/**
 * Response manager - handles protocol response dispatching.
 */
public class ResponseManager {

	private static ResponseManager instance;
	
	private ProtocolData.ProtocolResponse lastResponse;
	private ResponseHandler handler;
	
	public static ResponseManager getInstance() {
		if (instance == null) {
			instance = new ResponseManager();
		}
		
		return instance;
	}
	
	public ResponseManager() {
		this.lastResponse = null;
		// Bound to the main looper, so every dispatched message is handled on the UI thread,
		// whichever thread calls handleResponse.
		this.handler = new ResponseHandler(Looper.getMainLooper());
	}
	
	public void handleResponse(RequestTask task) {
		
		if (task == null) {
			return;
		}
		
		int actionId = task.actionId;
		
		// Check for error
		if (task.errorCode != 0) {
			// A transport error takes precedence over any data, and its code becomes the payload.
			dispatch(actionId, task.errorCode);
			return;
		} 
		
		// Check for response data
		if (task.buffer == null) {
			int status = -1;
			dispatch(actionId, status);
			return;
		} 
		
		byte[] data = ((ResponseBuffer)task.buffer).getData();
		if(data == null) {
			// For the timed request, a missing body yields a null payload rather than -1.
			if (10000 == actionId){
				dispatch(actionId, null);
			} else {
				dispatch(actionId, -1);
			}
			return;
		}
		// Timed request: plain-text response
		if (10000 == actionId) {
			dispatch(actionId, new String(data));
			return;
		}

		// Plain-text response
		if (9999 == actionId) {
			dispatch(actionId, new String(data));
			return;
		}

		// The task itself is dispatched
		if (9998 == actionId) {
			dispatch(actionId, task);
			return;
		}

		// Parse response
		ProtocolData.ProtocolResponse response = null;
		
		// Only action 1017 uses parseResponse; every other action that gets this far goes through
		// parseByActionId.
		if (1017 == actionId) {
			ResponseReader reader = new ResponseReader(data);
			response = ProtocolParser2.parseResponse(reader);
			
			// A null parse result is still stored and dispatched, so receivers can get a null
			// payload here.
			if (response != null) {
				response.result = reader.getResult();
				response.errorMsg = reader.getErrorMsg();
				response.ActionID = String.valueOf(reader.getActionId());
				response.ApplicationID = String.valueOf(reader.getApplicationId());
				// NextUpdateTimeSpan is set to the receive time in milliseconds.
				response.NextUpdateTimeSpan = System.currentTimeMillis();
			}
			
			this.lastResponse = response;
			dispatch(actionId, this.lastResponse);
			return;
		}
		
		ResponseReader reader = new ResponseReader(data);
		response = ProtocolParser2.parseByActionId(reader);
			
		if (response != null) {
			response.result = reader.getResult();
			response.errorMsg = reader.getErrorMsg();
			response.ActionID = String.valueOf(reader.getActionId());
			response.ApplicationID = String.valueOf(reader.getApplicationId());
			response.NextUpdateTimeSpan = System.currentTimeMillis();
		}
			
		this.lastResponse = response;
		dispatch(actionId, this.lastResponse);
	}
	
	public ResponseHandler getHandler() {
		return handler;
	}

	private void dispatch(int actionId, Object obj) {
		if (this.handler != null) {
			Message msg = this.handler.obtainMessage(actionId, 0, 0, obj);
			// The message is posted 10 ms later instead of being handled inline.
			this.handler.sendMessageDelayed(msg, 10);
		}
	}
}
