/*
 * Runs a named macro, with optional follow-up string and id, and checks whether a macro contains a
 * command.
 */
package com.evtavex.anynwfi.listener;

public interface MacroEventListener {
	void executeMacro(String macroName,String afterMacroString,int afterMacroId);
	void executeMacro(String macroName,String afterMacroString);
	void executeMacro(String macroName,int afterMacroId);
	void executeMacro(String macroName);
	boolean isCommandExistMacro(String macroName,String commandMet);
}
