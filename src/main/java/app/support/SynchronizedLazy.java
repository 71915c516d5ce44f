/*
 * Creates a value on the first get, using the argument passed to that call, and returns the same
 * value afterwards, with double-checked locking on a volatile field. Arguments to later calls are
 * ignored, and the creator is dropped once it has been used.
 */
package app.support;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;

public class SynchronizedLazy<T,A>
{
    private volatile T value;
    private Function1<? super A,? extends T> initializer;

    public SynchronizedLazy( final Function1<? super A,? extends T> creator )
    {
        super();

        Intrinsics.checkNotNullParameter( creator, "creator" );

        this.initializer = creator;
    }

    public final T get( final A arg )
    {
        T result = value;

        if ( result == null )
        {
            synchronized ( this )
            {
                result = value;

                if ( result == null )
                {
                    result = ( this.initializer.invoke( arg ) );
                    value = result;
                    initializer = null;
                }
            }
        }

        return result;
    }
}
