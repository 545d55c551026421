package com.obmelio.foliomodel.parser;

import com.obmelio.debug.log.DpsLog;
import com.obmelio.debug.log.DpsLogCategory;

/**
 *  Signals errors that occur during processing of the folio.xml file.
 */
public class FolioReaderException extends Exception
{
  /** Exception serial version identifier */
  private static final long serialVersionUID = -857706129862830410L;

  /**
   * Every construction logs the message at once, so also logging at the catch site records the
   * error twice.
   */
  public FolioReaderException(String message)
  {
    super(message);
    DpsLog.e(DpsLogCategory.FOLIO_PROCESSING, message);
  }

  public FolioReaderException(Throwable cause)
  {
    super(cause);
    DpsLog.e(DpsLogCategory.FOLIO_PROCESSING, cause);
  }
}
