/*
 * Puts two logging states into a StateMachine and runs a checkInput, update, draw loop before any
 * change, after changing to the title, and after changing to the field. The log must show no calls
 * before the first change, each change exiting the old state before entering the new one with the
 * machine's data, and the loop reaching only the current state.
 */
package gframe.state;

import static org.junit.jupiter.api.Assertions.assertEquals;

import gframe.base.Input;

import java.awt.Graphics2D;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class StateMachineTest {

	private final List<String> log = new ArrayList<>();

	/**
	 * Each callback logs the state's name and the call, so the log gives the order of every call.
	 */
	private State state(String name) {
		return new State() {
			public void onEnter(Serializable data) {
				log.add(name + " enter " + data);
			}

			public void onExit() {
				log.add(name + " exit");
			}

			public void checkInput(Input in) {
				log.add(name + " input");
			}

			public void update(int fc) {
				log.add(name + " update " + fc);
			}

			public void draw(Graphics2D g) {
				log.add(name + " draw");
			}
		};
	}

	private void loop(StateMachine<String> machine, int frame) {
		// Null input and graphics are enough, since the logging states never use them.
		machine.checkInput(null);
		machine.update(frame);
		machine.draw(null);
	}

	@Test
	void changeExitsTheOldStateAndTheLoopRunsOnlyTheCurrentOne() {
		StateMachine<String> machine = new StateMachine<>("save");
		machine.put("title", state("title"));
		machine.put("field", state("field"));
		loop(machine, 0);
		machine.change("title");
		loop(machine, 1);
		machine.change("field");
		loop(machine, 2);

		// The first loop ran before any change and logged nothing, and both enters receive "save",
		// the constructor's argument.
		assertEquals(Arrays.asList("title enter save", "title input", "title update 1", "title draw",
			"title exit", "field enter save", "field input", "field update 2", "field draw"), log);
	}
}
