/*
 * Empty class with no fields or methods; it carries no state.
 */
package com.tormelin.cartoon.config;

public class Marker {

}
