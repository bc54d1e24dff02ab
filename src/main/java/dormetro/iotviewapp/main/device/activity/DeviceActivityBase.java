/*
 * Declares an abstract type with no fields or methods.
 */
package dormetro.iotviewapp.main.device.activity;

public abstract class DeviceActivityBase {

}
