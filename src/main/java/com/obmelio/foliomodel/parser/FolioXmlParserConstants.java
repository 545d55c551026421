package com.obmelio.foliomodel.parser;

import com.obmelio.utils.Version;

/**
 * Holds values shared by the folio.xml parser.
 */
final class FolioXmlParserConstants
{
  /**
   * Target viewer version used for folio.xml files that do not have a targetViewer version entry set.
   */
  static final Version DEFAULT_TARGET_VIEWER_VERSION = new Version(20, 0);
}
