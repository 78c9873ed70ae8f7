package com.tormelin.netprotocol;

import java.io.Serializable;

/**
 * The rewards that a user gave; the personal pages keep its cached list under this type's name and
 * show it in NdMonthTicketData's entries.
 */
public class NdRewardData implements Serializable {

	private static final long serialVersionUID = 1L;
}
