/*
 * Binds one key to an InstrumentWithHandler as a Runnable, so the handleKey call with that fixed
 * key can be deferred and run later.
 */
package com.calvitia.piano.instrument;

final class InstrumentWithHandlerRunnable
     implements Runnable {
  private final int key;
  private final InstrumentWithHandler target;
  
  private void forward() {
    this.target.handleKey(this.key);
  }
  
  public InstrumentWithHandlerRunnable(int key, InstrumentWithHandler target) {
    this.key = key;
    this.target = target;
  }
  
  @Override
  public void run(){
    this.forward();
  }
}
