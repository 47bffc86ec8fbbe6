/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.PelmeTec.view;

class UnusedPlaceholder {
}
