/*
 * Field validators for the sign-up form that return true when the input is invalid and, on that
 * path, leave a user-facing message in the public errorMsgString. The message is shared by all
 * methods and is not cleared on success, so a caller must read it right after the call that
 * returned true. Every method calls length() on its argument, so none accepts null.
 */
package com.nornenix.helpers;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValidationAndErrors {
public String errorMsgString;
	
	public boolean validate_email(String email)
	{
		boolean hasError;
		if(email.length()==0){
			errorMsgString = "Field can't be empty!";
			hasError = true;
		}
		else
        {
            final String EMAIL_REGEXP = "^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,})$";
            Pattern pattern = Pattern.compile(EMAIL_REGEXP);
            
            Matcher matcher = pattern.matcher(email);
            
            boolean matchFound = matcher.matches();
            if (!matchFound)
            {
            	errorMsgString = "Please enter a valid email address";
				hasError = true;
            }
            else
            	hasError = false;
        }
		return hasError;
	}
	
	public Boolean validate_password(String password)
	{
		Boolean hasError;
		if(password.length()==0){
			errorMsgString = "Field can't be empty!";
			hasError = true;
		}
		else
        {
			// Only length counts: six or more characters of any kind pass.
			if(password.length() < 6){
				errorMsgString = "Password should be atleast 6 characters";
				hasError = true;
			}
			else
				hasError = false;
        }
		return hasError;
	}
	
	public Boolean validate_Name(String name)
	{
		Boolean hasError;
		if(name.length()==0)
		{
			errorMsgString = "Field can't be empty!";
			hasError = true;
		}
		else
		{
			hasError = false;
		}
		return hasError;
	}
	
public Boolean validate_Mobile_No(String mobileNo)
	{
		Boolean hasError = false;
		if(mobileNo.length()==0)
		{
			errorMsgString = "Field can't be empty!";
			hasError = true;
		}
		else
		{
			// Accepts 10 or 11 characters, so 9 or 12 fail here; then every character must be a
			// digit, and the first non-digit returns at once.
			if(mobileNo.length()<10 || mobileNo.length()>11)
			{
				errorMsgString = "Ten digits allowed!"; 
				hasError = true;
			}
			else
			{	
				for(int i=0;i<mobileNo.length();i++)
				{
					if(Character.isDigit(mobileNo.charAt(i)))
					{
						hasError = false;
					}
					else
					{
						errorMsgString = "Only digits allowed!";
						return true;
					}
				}
			}
		}
		return hasError;
	}
}
