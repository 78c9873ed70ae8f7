/*
 * Converts parsed protocol responses in place, so that portal items become client-side subclasses
 * with pre-rendered text. intercept picks the response type and hands each form list to
 * interceptOnPortalForm. For some types it also passes a hero list's forms or a control list.
 * interceptOnPortalForm walks every form's item list through intercepterOnPortalItemArray. That
 * method swaps Style20, Style4 and Style9 items for client wrappers whose constructors copy the
 * fields and call turn(), so the caller's own lists are changed rather than new ones returned.
 */
package com.tormelin.netprotocol;

import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.ProtocolData.PortalItem_BaseStyle;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style20;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style4;
import com.tormelin.netprotocol.ProtocolData.PortalItem_Style9;
import com.tormelin.netprotocol.ProtocolData.Response_7001;
import com.tormelin.netprotocol.ProtocolData.Response_8001;
import com.tormelin.netprotocol.ProtocolData.Response_9002;
import com.tormelin.netprotocol.client.PortalClientItem_Style9;
import com.tormelin.netprotocol.client.PortalClientItem_style20;
import com.tormelin.netprotocol.client.PortalClientItem_style4;

import java.util.ArrayList;

public class ResponseInterceptor {
	
	public static void copyFieldValue() {
		
	}
	
	/**
	 * 解析拦截器
	 * @param response 解析对象
	 */
	public static void intercept(Object response){
		
		// Anything that is not a BaseNdData, including null, is ignored, and so is any BaseNdData
		// subtype not matched below.
		if(!(response instanceof BaseNdData)) return;

		if(response instanceof Response_8001){
			Response_8001 response8001 = (Response_8001)response;
			interceptOnPortalForm(response8001.formList);
			
		} else if(response instanceof Response_9002){
			Response_9002 response9002 = (Response_9002)response;
			interceptOnPortalForm(response9002.formList);
			intercepterOnPortalItemArray(response9002.controls);
			
		} else if(response instanceof Response_7001){
			Response_7001 response7001 = (Response_7001)response;
			interceptOnPortalForm(response7001.formList);
			// A null heroList becomes a null form list, which interceptOnPortalForm returns on at
			// once.
			interceptOnPortalForm((response7001.heroList!=null)?response7001.heroList.formList:null);
			
		} else if (response instanceof ProtocolData.Response_40006) {
			ProtocolData.Response_40006 Response_40006 = (ProtocolData.Response_40006) response;
			interceptOnPortalForm(Response_40006.formList);
			interceptOnPortalForm((Response_40006.heroList != null) ? Response_40006.heroList.formList : null);
		} else if (response instanceof ProtocolData.Response_4000)
        {
            ProtocolData.Response_4000 rs4000 = (ProtocolData.Response_4000) response;
            interceptOnPortalForm(rs4000.formList);
		}
	}
	
	/**
	 * A null list returns at once; each form's dataItemList is converted in place, and a null item
	 * list is skipped by the callee.
	 */
	public static void interceptOnPortalForm(ArrayList<PortalForm> portalFormList){
		if(portalFormList==null) return;
		
		for (PortalForm portalForm : portalFormList) {
			intercepterOnPortalItemArray(portalForm.dataItemList);
		}
	}
	
	public static <T extends PortalItem_BaseStyle> void intercepterOnPortalItemArray(ArrayList<T> portalItems){
		if(portalItems==null) return;
		
		PortalItem_BaseStyle portalItem;
		final int size = portalItems.size();
		// The loop only replaces elements with set, so the size read before it stays valid. Items
		// of other styles are left as they are. A client item still passes the instanceof test of
		// its base style, so running this twice on one list builds a new wrapper from the wrapper
		// and calls turn() again.
		for(int i=0; i < size; i++){
			portalItem = portalItems.get(i);
			if(portalItem instanceof PortalItem_Style20){
				portalItems.set(i, (T)new PortalClientItem_style20((PortalItem_Style20)portalItem));
				
			} else if(portalItem instanceof PortalItem_Style4){
				portalItems.set(i, (T)new PortalClientItem_style4((PortalItem_Style4)portalItem));
				
			} else if(portalItem instanceof PortalItem_Style9){
				portalItems.set(i, (T)new PortalClientItem_Style9((PortalItem_Style9)portalItem));
			}
		}
	}
}
