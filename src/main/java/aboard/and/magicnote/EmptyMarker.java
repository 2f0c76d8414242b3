/*
 * Declares an empty package-private class with no fields, methods or constructors.
 */
package aboard.and.magicnote;

class EmptyMarker {}
