package app.support;

import app.functional.l_2;

import t5.k_2;

/**
 * Computes a value once from the argument of the first call, using double-checked locking. value
 * is volatile so other threads see the fully assigned result.
 */
public class SynchronizedLazy<T,A>
{
    private volatile T value;
    private l_2<? super A,? extends T> initializer;

    public SynchronizedLazy( final l_2<? super A,? extends T> creator )
    {
        super();

        k_2.e( creator, "creator" );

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
                    result = ( this.initializer.g( arg ) );
                    value = result;
                    // The initializer is dropped after use so it can be collected; arguments of
                    // later calls are ignored.
                    initializer = null;
                }
            }
        }

        return result;
    }
}
