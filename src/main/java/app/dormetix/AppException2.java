/*
 * A checked exception type that adds nothing to Exception.
 */
package app.dormetix;

public class AppException2 extends Exception  {

}
