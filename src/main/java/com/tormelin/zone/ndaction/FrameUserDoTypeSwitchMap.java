/*
 * An empty package-private class with no fields or methods.
 */
package com.tormelin.zone.ndaction;

class FrameUserDoTypeSwitchMap {
}
