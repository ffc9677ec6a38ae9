/*
 * Key event type that declares no fields or methods.
 */
package com.solrira.listener.event;

public class KeyEvent {
}
