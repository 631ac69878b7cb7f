/* Stand-in for the Phidgets Java library (phidget21): what a board call throws when it fails. */
package com.phidgets;

public class PhidgetException extends Exception
{
  public PhidgetException(String description)
  { super(description);
  }
}
