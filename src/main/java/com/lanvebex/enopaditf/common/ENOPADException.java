package com.lanvebex.enopaditf.common;

import java.net.HttpURLConnection;

import jakarta.json.JsonObject;

/**
 * Exception thrown by the ENOPAD framework when an error occurs
 *
 */
public class ENOPADException extends Exception {
	
	/**
	 * Serial number ID
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The different type of exception
	 */
	public static enum ExceptionType {
		/**
		 * Each type carries the HTTP status it stands for: 400 for a bad request, 500 for an
		 * internal error.
		 */
		HTTP_BAD_REQUEST(HttpURLConnection.HTTP_BAD_REQUEST),
		HTTP_INTERNAL_ERROR(HttpURLConnection.HTTP_INTERNAL_ERROR);

		/**
		 * The constructor overwrites this default for every constant.
		 */
		private int _exceptionValue = HttpURLConnection.HTTP_INTERNAL_ERROR;

		private ExceptionType(int exceptionValue) {
			_exceptionValue = exceptionValue;
		}

		public int getExceptionValue() {
			return _exceptionValue;
		}
	}

	/**
	 * The type of exception
	 */
	private ExceptionType _errorType = null;

	/**
	 * The exception response
	 */
	private JsonObject _errorResponse = null;
	
	/**
	 * Default constructor
	 * 
	 * @param cause The cause of the exception
	 */
	public ENOPADException(Throwable cause) 
	{
		// Error type and response stay null with this constructor and the message-only one.
		// Callers must allow for a null getErrorType.
		super(cause);
	}

	/**
	 * Default constructor
	 * @param msg Exception message
	 */
	public ENOPADException(String msg) 
	{
		super(msg);
	}
	
	/**
	 * Default constructor
	 * 
	 * @param msg Exception message
	 * @param type Exception type
	 * @param errorResponse Exception response
	 */
	public ENOPADException(String msg, ExceptionType type, JsonObject errorResponse) 
	{
		super(msg);
		setErrorType(type);
		setErrorResponse(errorResponse);
	}

	/**
	 * Returns the exception response
	 * 
	 * @return The exception response
	 */
	public JsonObject getErrorResponse() 
	{
		return _errorResponse;
	}

	/**
	 * Set the error response
	 * 
	 * @param errorResponse The error response
	 */
	public void setErrorResponse(JsonObject errorResponse) 
	{
		_errorResponse = errorResponse;
	}

	/**
	 * Returns the exception type
	 * 
	 * @return The exception type
	 */
	public ExceptionType getErrorType() 
	{
		return _errorType;
	}

	/**
	 * Set the exception type
	 * 
	 * @param type The exception type
	 */
	public void setErrorType(ExceptionType type) 
	{
		_errorType = type;
	}	
}
