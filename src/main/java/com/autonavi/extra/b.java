/*
 * Walks the list in field a under the lock on b.class; j returns normally only when every entry is
 * null or the list is empty, and a null list throws from size().
 */
package com.autonavi.extra;

import java.util.ArrayList;

public final class b {
  public ArrayList a;

  public final void i() {
    // Class-level lock, so calls on separate instances also run one at a time.
    synchronized (b.class) {
      ArrayList localItemsList = this.a;
      int itemsCount = localItemsList.size();
      for (int itemIndex = 0; itemIndex < itemsCount; itemIndex++) {
        Object item = localItemsList.get(itemIndex);
      }
    }
  }

  public final void j() {
    // Any non-null entry is rejected with a ClassCastException.
    synchronized (b.class) {
      ArrayList localItemsList = this.a;
      int itemCount = localItemsList.size();
      for (int itemIndex = 0; itemIndex < itemCount; itemIndex++) {
        Object item = localItemsList.get(itemIndex);
        if (item != null) {
          throw new ClassCastException();
        }
      }
    }
  }
}
