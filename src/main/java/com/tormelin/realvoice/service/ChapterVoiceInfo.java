/*
 * Holds the playing chapter's voice list, its first voice's length, and its name, license and
 * coin. fillFrom copies these from a chapter record and also resets state to 0.
 */
package com.tormelin.realvoice.service;

import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;

public class ChapterVoiceInfo {

	public int voiceLength;

	public String bookName;

	public String license;

	public ArrayList<ProtocolData.Response_1009_VoiceInfo> voices;

	public int state;

	public String coin;

	public void fillFrom(ProtocolData.Response_1009_PandaChapterInfoForBinary cInfo) {
		voices = cInfo.voices;
		// cInfo.voices must be non-empty, and voiceLength comes from the first voice whatever
		// quality plays.
		voiceLength = cInfo.voices.get(0).voice_length;
		bookName = cInfo.name;
		license = cInfo.license;
		coin = cInfo.coin;
		state = 0;
	}

}
