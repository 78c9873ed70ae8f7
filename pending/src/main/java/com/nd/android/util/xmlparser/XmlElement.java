package com.nd.android.util.xmlparser;

public class XmlElement {
}
