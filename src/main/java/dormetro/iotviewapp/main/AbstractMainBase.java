/*
 * Declares an abstract class that has no fields, methods or behavior.
 */
package dormetro.iotviewapp.main;

public abstract class AbstractMainBase {
}
