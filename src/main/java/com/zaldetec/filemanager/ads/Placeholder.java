/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.zaldetec.filemanager.ads;

class Placeholder {
}
