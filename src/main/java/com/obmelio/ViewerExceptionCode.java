/*
 * Numeric codes for viewer errors, grouped by category into bands of 200, with values stepping by
 * 10 inside a band; client errors, for example, run from 1400 to 1490. getCode returns the number.
 * ViewerException builds its message from the constant itself, whose default string form is its
 * name, as in "(Code NOT_FOUND)".
 */
package com.obmelio;

/**
 * An enum for user-facing viewer error ranges / types. 
 */
public enum ViewerExceptionCode
{
	
    //////////////////
    // 1000-line - Network

	NETWORK_UNAVAILABLE(1000),
	
	
    //////////////////
    // 1200-line - External service error 

    UNKNOWN_ERROR(1200),
    INVALID_TICKET(1210),


    //////////////////
    // 1400-line - Client error

    INVALID_ARGUMENTS(1400),
    NOT_FOUND(1410),
    SERVICE_UNAVAILABLE(1420),
    UNAUTHORIZED(1430),
    INVALID_PURCHASE(1440),      
    INVALID_BROKER(1450),
    STORE_DOWN(1460),             
    PUBLICATION_CONFIGURATION(1470), 
    VERIFICATION_FAILED(1480), 
    INVALID_CREDENTIALS(1490),  
    
    
    //////////////////
    // 1600-line - Invalid response from server  
    
    BAD_RESPONSE(1600),
    UNEXPECTED_CONTENT_TYPE(1610),
      

    //////////////////
    // 1800-line - Server error

    INTERNAL_SERVER_ERROR(1800),
    PARSE_ERROR(1810),
  
    
    //////////////////
    // 2000-line - Viewer (code) error
        
    DOUBLE_COMPLETION(2000),
    INVALID_OPERATION_STATE(2010),
	
	
    //////////////////
    // 2200-line - Error occurred during operation

    APP_VERSION_NOT_SUPPORTED(2200),
    DOWNLOAD_COMPLETE_NOT_ACCEPTED(2210),
    DOWNLOAD_VERIFICATION_FAILED(2220),
    ENTITLEMENT_VERIFICATION_FAILED(2230),
    NOT_ENOUGH_SPACE_TO_DOWNLOAD(2240),
    SD_FILESYSTEM_ERROR(2250),          
    EXTERNAL_STORAGE_ERROR(2260),       
    FOLIO_FORMAT_VERSION_NOT_SUPPORTED(2270),   
    DOWNLOAD_ARTICLE_ASSETS_FAILED(2280),
    
    NO_FREE_DISK_SPACE(2400),
    FULFILLMENT_ERROR(2410),
    ENTITLEMENT_ERROR(2420),

    INTERNAL_FILESYSTEM_EXCEPTION(2600),
    EXTRACTION_EXCEPTION(2610),
    INVALID_MD5(2620),

    PURCHASING_EXCEPTION(2800),
    
	/**
	 * New constants go before this semicolon. Nothing checks that their numbers are unique, so
	 * getCode alone cannot tell apart two constants with the same value.
	 */
	;

	
	private final int _code;

	ViewerExceptionCode(int code)
	{
		_code = code;
	}
	
	public int getCode() {
	    return _code;
	}
	
}
