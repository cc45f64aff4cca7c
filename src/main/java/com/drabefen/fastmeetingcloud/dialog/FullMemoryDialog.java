/*
 * Declares an empty class with no fields or methods.
 */
package com.drabefen.fastmeetingcloud.dialog;

public class FullMemoryDialog {
}
