package com.tormelin.netprotocol.parser.elements;

import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.ProtocolData.ActionInfo;
import com.tormelin.netprotocol.ProtocolData.ButtonInfo;
import com.tormelin.netprotocol.ProtocolData.PortalForm;
import com.tormelin.netprotocol.ProtocolData.PortalItem_BaseStyle;
import com.tormelin.netprotocol.netreader.NetReader;
import com.tormelin.netprotocol.parser.ProtocolParser;
import com.tormelin.netprotocol.parser.ProtocolParserFactory;

import java.util.ArrayList;

public class PortalForm_Parser implements ProtocolParser<PortalForm> {

	@Override
	public PortalForm parse(NetReader reader) {
		PortalForm result = ProtocolData.getInstance().new PortalForm();
		parse(reader, result);
		return result;
	}

	@Override
	public void parse(NetReader reader, PortalForm result) {
		result.formName = reader.readString();
		result.chapterCount = reader.readInt();
		result.expireTime = reader.readInt64();
		result.desc = reader.readString();
		result.expireTime2 = reader.readInt64();
		result.rowCount = reader.readInt();
		result.colCount = reader.readInt();
		result.formType = reader.readInt();
		result.formTitle = reader.readString();
		result.errorMsg = reader.readString();
		result.count = reader.readInt();
		result.formId = reader.readInt();
		result.category = reader.readString();
		result.desc2 = reader.readString();
		result.ext7 = reader.readString();
		result.formAction = reader.readInt();
		result.actionUrl = reader.readString();
		result.formVersion = reader.readInt64();
		result.bgColor = reader.readString();
		result.bgColor2 = reader.readString();
		result.defaultValue = reader.readString();
		result.borderColor = reader.readString();
		result.iconUrl = reader.readString();
		result.formWidth = reader.readInt();
		result.formHeight = reader.readInt();
		result.left = reader.readInt();
		result.columnCount = reader.readInt();
		result.columnSpan = reader.readInt();
		result.visible = reader.readInt();
		result.buttonList = ProtocolParserFactory.createArrayParser(ButtonInfo.class).parse(reader);
		result.subItems = ProtocolParserFactory.createArrayParser(ActionInfo.class).parse(reader);
		result.enabled = reader.readInt();
		result.caption = reader.readString();
		result.icon = reader.readString();
		result.formID = reader.readInt64();
		result.downloadButtonCaption = reader.readString();
		result.downloadButtonAction = reader.readString();
		result.downloadButtonVisible = reader.readInt();
		result.cover = reader.readString();
		result.downloadButtonEnabled = reader.readInt();
		result.authorName = reader.readString();
		result.ext = reader.readString();
		result.icon_count = reader.readInt();
		result.style = reader.readInt();
		result.top = reader.readInt();
		result.foreColor = reader.readString();
		result.title = reader.readString();
		result.formIndex = reader.readInt();
		result.align = reader.readInt();
		result.commentType = reader.readInt();
		// the items are of the type of the form's style, read above
		result.dataItemList = new ArrayList<PortalItem_BaseStyle>();
		result.dataItemList.addAll(ProtocolParserFactory.createArrayParser(itemClass(result.style)).parse(reader));
		result.endTimeStamp = reader.readInt64();
		result.footTagAction = reader.readString();
		result.footTagName = reader.readString();
		result.headNull = reader.readInt();
		result.index = reader.readInt();
		result.itemDivider = reader.readInt();
		result.leftTime = reader.readInt();
		result.listButtonAction = reader.readString();
		result.newTabButtonAction = reader.readString();
		result.newTabButtonCaption = reader.readString();
		result.pageIndex = reader.readInt();
		result.pageSize = reader.readInt();
		result.recordCount = reader.readInt();
		result.rowCol = reader.readInt();
		result.subCaption = reader.readString();
		result.subGroupIndex = reader.readInt();
		result.switchIcon = reader.readString();
		result.switchType = reader.readInt();
		result.tabButtonAction = reader.readString();
		result.tabButtonCaption = reader.readString();
	}

	/** The item type of a form of the given style: PortalItem_Style<style>, else the bare base. */
	private static Class<? extends PortalItem_BaseStyle> itemClass(int style) {
		try {
			return Class.forName(ProtocolData.class.getName() + "$PortalItem_Style" + style)
					.asSubclass(PortalItem_BaseStyle.class);
		} catch (ClassNotFoundException e) {
			return PortalItem_BaseStyle.class;
		}
	}
}
