package com.obmelio;

/**
 * Base class for viewer Exceptions.
 */
public abstract class ViewerException extends Exception
{

    /**
     * Serial Version 
     */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Whether the error is temporary.
	 */
	public boolean temporary = false;
	
	/**
	 * Set once by every constructor. Null if a caller passes null.
	 */
	private final ViewerExceptionCode _errorCode;
	
	/**
	 * Constructor that creates an exception with a user facing error code and description msg.
	 *
	 * @param errorCode
	 * @param logTimeMsg
	 */
	public ViewerException(ViewerExceptionCode errorCode, String logTimeMsg)
	{
        // The enum's name, not its number, is appended, e.g. "Timed out (Code
        // NETWORK_UNAVAILABLE)". getErrorCode().getCode() gives the numeric value.
        super(logTimeMsg + " (Code " + errorCode + ")");
        _errorCode = errorCode;
    }
	
	/**
	 * Constructor that creates an exception with a user facing error code, description msg
	 * and additional cause for the exception.
	 *
	 * @param errorCode
	 * @param logTimeMsg
	 * @param cause
	 */
	public ViewerException(ViewerExceptionCode errorCode, String logTimeMsg, Throwable cause)
	{
		super(logTimeMsg + " (Code " + errorCode + ")", cause);
		_errorCode = errorCode;
	}

	/**
	 * Constructor that creates an exception with a user facing error code, description msg, 
	 * additional cause for the exception, and a flag indicating if 
	 * error is temporary or not.
	 *
	 * @param errorCode
	 * @param logTimeMsg
	 * @param cause
	 * @param isTemp
	 */
	public ViewerException(ViewerExceptionCode errorCode, String logTimeMsg, Throwable cause, boolean isTemp)
	{
		super(logTimeMsg + " (Code " + errorCode + ")", cause);
		_errorCode = errorCode;
		// Only the constructors taking isTemp set this, and the others leave it false. Since the
		// field is public, callers can still change it later.
		temporary = isTemp;
	}
	
	/**
	 * Constructor that creates an exception with a user facing error code, description msg, 
	 * and a flag indicating if error is temporary or not.
	 *
	 * @param errorCode
	 * @param logTimeMsg
	 * @param isTemp
	 */
	public ViewerException(ViewerExceptionCode errorCode, String logTimeMsg, boolean isTemp)
	{
		super(logTimeMsg + " (Code " + errorCode + ")");
		_errorCode = errorCode;
		temporary = isTemp;
	}
	
	/**
	 * Returns the enum code that can be reported back to the user.
	 * @return the serializable error code
	 */
	public ViewerExceptionCode getErrorCode()
	{
		return _errorCode;
	}
	
	/**
	 * Returns the message that's localized and appropriate to show to the user.
	 * 
	 * @return the localized error message, if available; null otherwise.
	 */
	public String getUserFacingErrorMessage()
	{
		// The base class always returns null. Callers must fall back to another message in that
		// case.
		return null;
	}
}
