/*
 * Declares an empty type with no fields or methods, so instances carry no data.
 */
package com.quarinor.waterglass.bean;

public class FishLevelUpEvent {
}
