/*
 * Client-side form of a Style20 notice item. The copy constructor takes the icon, link, animation
 * and content fields of a parsed item and calls turn(), which stores the HTML-rendered content in
 * content_.
 */
package com.tormelin.netprotocol.client;

import android.text.Html;

import com.tormelin.netprotocol.ProtocolData;

/**
 * 通告
 * 
 *
 */
public class PortalClientItem_style20  extends ProtocolData.PortalItem_Style20 implements Turnable {

	public CharSequence content_;
	
	
	
	public PortalClientItem_style20() {
		super();
	}

	public PortalClientItem_style20(ProtocolData.PortalItem_Style20 portalItem_Style20) {
		super();
		this.iD = portalItem_Style20.iD;
		this.leftIcon = portalItem_Style20.leftIcon;
		this.left = portalItem_Style20.left;
		this.leftHref = portalItem_Style20.leftHref;
		this.rightIcon = portalItem_Style20.rightIcon;
		this.content = portalItem_Style20.content;
		this.animateTimer = portalItem_Style20.animateTimer;
		this.animateOneScreenTimer = portalItem_Style20.animateOneScreenTimer;
		this.animateType = portalItem_Style20.animateType;
		this.contentHref = portalItem_Style20.contentHref;
		turn();
	}
	
	
	/**
	 * Only content is rendered; every other field stays as copied.
	 */
	@Override
	public void turn() {
		
		content_ = Html.fromHtml(content);
	}
	
}
