package com.ralmetix.model.entity;

/**
 * A message of the pay center.
 */
public class MessageRecord {
}
