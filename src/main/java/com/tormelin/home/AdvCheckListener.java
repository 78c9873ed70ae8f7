package com.tormelin.home;

import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;
import java.util.List;

/**
 * What the answer to the splash-picture request asks of the checker: the pictures' items, and
 * whether they are those saved already.
 */
public interface AdvCheckListener {

	List<AdvItem> buildAdvList(ArrayList<ProtocolData.PandaAdvInfo> info, String filePath);

	boolean isSameAsSaved(ArrayList<ProtocolData.PandaAdvInfo> info);
}
