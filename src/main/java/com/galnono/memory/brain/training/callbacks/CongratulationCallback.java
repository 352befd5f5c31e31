/*
 * Reports the congratulation dialog's choice: 0 cancel, 1 continue.
 */
package com.galnono.memory.brain.training.callbacks;

public interface CongratulationCallback {
    void action_congratulation(int option);
}
