/*
 * Empty package-private class with no fields or methods.
 */
package com.tormelin.common.guide;

class GuideStub {
}
