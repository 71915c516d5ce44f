package events;

/**
 * Posted when the address button of the DMX address dialog is pressed: the channel editor then
 * opens the start-address picker.
 */
public class StartAddressEvent {
}
