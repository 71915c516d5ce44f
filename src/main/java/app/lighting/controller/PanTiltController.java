/*
 * Keeps pan and tilt coarse and fine fields that start at zero, with a limit of 65025; all channel
 * writing comes from BaseController.
 */
package app.lighting.controller;

import fixture.Fixture;
import lighting.library.ChannelParameter;

public class PanTiltController extends BaseController {
    private int panLimit = 65025;
    private int panCoarse = 0;
    private int panFine = 0;
    private int tiltCoarse = 0;
    private int tiltFine = 0;

    public PanTiltController(Fixture f, ChannelParameter manager) {
        super(f, manager);
    }
}
