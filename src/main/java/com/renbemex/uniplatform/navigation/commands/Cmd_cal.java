/*
 * Parses the first argument of the command into a PIMCalendarData and hands it to the command
 * service to add as a calendar item.
 */
package com.renbemex.uniplatform.navigation.commands;

import com.renbemex.uniplatform.cmd.PIMCalendarData;
import com.renbemex.uniplatform.services.ICommandService;

import java.util.Vector;

public class Cmd_cal implements ICommand {

    public void execute(ICommandService iCommandService, Vector args) {
        // Only the first argument is used: "sb::subject::lo::place::st::<epoch s>::et::<epoch s>".
        iCommandService.addCalendarItem(new PIMCalendarData((String)args.elementAt(0)));
    }
}
