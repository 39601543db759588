/*
 * Declares no fields or methods, so instances carry no state.
 */
package com.obberel.service.model;

public class MyEditorInfo {

}
