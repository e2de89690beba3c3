/*
 * Declares three callbacks, all named a: one builds an a_2 from an id and a Bundle, and two
 * receive one.
 */
package android.support.v4.a;

import android.os.Bundle;

public interface ab {


    public abstract android.support.v4.b.a_2 a(int id, Bundle args);

    public abstract void a(android.support.v4.b.a_2 loader);

    public abstract void a(android.support.v4.b.a_2 loader, Object data);
}
