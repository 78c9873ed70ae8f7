package com.tormelin.realvoice;

import com.tormelin.netprotocol.ProtocolData;

/**
 * A chapter of a voice book in its contents.
 */
public class VoiceChapterItem extends BaseChapterItem<ProtocolData.Response_1009_PandaChapterInfoForBinary> {
}
