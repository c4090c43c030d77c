/*
 * Contract each navigation command implements: run against the command service with positional
 * arguments.
 */
package com.renbemex.uniplatform.navigation.commands;

import com.renbemex.uniplatform.services.ICommandService;

import java.util.Vector;

public interface ICommand {

    public void execute(ICommandService service, Vector args);

}
