package com.adobe.reader;

/**
 * Stand-in for the outside PDF engine's view state of one open document. The blank renderer keeps no state: PageView holds one while its file is open.
 */
public class ARDocViewManager
{
}
