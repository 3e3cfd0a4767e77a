package com.mivavik.util;

import java.util.Collection;
import java.util.Vector;

/** A Vector class that allows user to <b><u>Clip</b></u> list at a point.
 *  All normal Vector properties are inherited.
 */
public class ClipVector<E> extends Vector<E>
{
    /** The Class Version UID */
	private static final long serialVersionUID = -6906713883676050557L;
	
    /** the <i>emptyIndex<i>  of an empty list */
    public static final int LIST_EMPTY_IDX        = -1;

    /** first element is always '0'*/
    public static final int LIST_FIRST_IDX        =  0;

    /** indicates <i>this</i> ClipVector can clip itself */
    protected boolean Autoclip;

    /** Same as Vector constructor, with Autoclip receiving <i><b>true</b></i> default */
    public ClipVector(int initialCapacity, int capacityIncrement)
    {
        super( initialCapacity, capacityIncrement);

        Autoclip = true;
    } /* ClipVector constructor */

    /** Same as Vector constructor, with added <i>doAutoClip</i> option */
    public ClipVector(int initialCapacity, int capacityIncrement, boolean doAutoclip)
    {
        super( initialCapacity, capacityIncrement);

        Autoclip = doAutoclip;
    } /* ClipVector constructor */

    /** Each ClipVector can autoclip itself.
     *
     * To avoid Autoclipping, flag it Autoclip to <i>false</i>.
     */
    public ClipVector(int initialCapacity)
    {
        super(initialCapacity);

        Autoclip = true;
    } /* ClipVector constructor */

    /** Each ClipVector can autoclip itself.
     *  To avoid Autoclipping, flag it Autoclip to <i>false</i>.
     */
    public ClipVector(int initialCapacity, boolean doAutoclip)
    {
        super(initialCapacity);

        Autoclip = doAutoclip;
    } /* ClipVector constructor */

    /**
     * Used for the buffer that clip returns. That buffer is filled only through add(E), so it
     * never clips itself.
     */
    public ClipVector()
    {
        Autoclip = true;
    } /* ClipVector constructor */

    /** Each ClipVector can autoclip itself.
     *  To avoid Autoclipping, flag it Autoclip to <i>false</i>.
     */
    public ClipVector(boolean doAutoclip)
    {
        Autoclip = doAutoclip;
    } /* ClipVector constructor */

    /** Same as Vector constructor, with Autoclip receiving <i><b>true</b></i> default
     */
    public ClipVector(Collection<? extends E> c)
    {
        super(c);

        Autoclip = true;
    } /* ClipVector constructor */

    /** Same as Vector constructor, with Autoclip boolean */
    public ClipVector(Collection<? extends E> c, boolean doAutoclip)
    {
        super(c);

        Autoclip = doAutoclip;
    } /* ClipVector constructor */

    /**
     * Inserts the specified element at the specified position in this Vector.
     * Shifts the element currently at that position (if any) and any
     * subsequent elements to the right (adds one to their indices;
     * clips list).
     *
     * @param index index at which the specified element is to be inserted.
     * @param element element to be inserted.
     *
     * @throws ArrayIndexOutOfBoundsException index is out of range
     *         (index &lt; 0 || index &gt; size()).
     */
    public void add(int index, E element)
    {
        // Example: [a,b,c,d] with add(1, x) becomes [a,x,b,c,d], then clip(2) leaves [a,x]. The
        // dropped tail b, c, d is discarded, not returned.
        super.add(index, element);

        // tail-data after the inserted element to end of list shall be removed
        if (Autoclip)  clip(index + 1);
    } /* add( int, Object ) method */

    /**
     * Inserts the specified element at the specified position in this Vector.
     * Shifts the element currently at that position (if any) and any
     * subsequent elements to the right (adds one to their indices;
     * clips list).
     *
     * @param index index at which the specified element is to be inserted.
     * @param element element to be inserted.
     *
     * @throws ArrayIndexOutOfBoundsException index is out of range
     *         (index &lt; 0 || index &gt; size()).
     */
    public void insert(int index, E element)
    {
        // Same effect as add(int, E).
        super.add(index, element);

        // tail-data after the inserted element to end of list shall be removed
        if (Autoclip)  clip(index + 1);
    } /* insert( int, Object ) method */

    /**
     * Inserts all of the elements in the specified Collection into this
     * Vector at the specified position. Shifts the element currently at
     * that position (if any) and any subsequent elements to the right
     * (increases their indices; clips list).
     *
     * @param index index at which to insert first element
     *              from the specified collection.
     * @param c elements to be inserted into this Vector.
     * @return <i><b>true</b></i> if this Vector changed.
     *
     * @throws ArrayIndexOutOfBoundsException index out of range
     *         (index  &lt; 0 || index &gt; size()).
     * @throws NullPointerException the specified Collection is <i>null</i>.
     */
    public boolean insertAll(int index, Collection<? extends E> c)
    {
        // An empty collection leaves the Vector unchanged, so nothing is clipped. Example: [a,b,c]
        // with insertAll(1, [x,y]) becomes [a,x,y,b,c], then clip(3) leaves [a,x,y].
        boolean Modified = super.addAll( index, c);

        // tail-data after the last inserted element to end of list shall be removed
        if (Modified && Autoclip)  clip(index + c.size());

        return Modified;
    } /* insertAll( int, Collection ) method */

    /** Remove, from <i>this</i> ClipVector, the tailData starting at <i>newClipIdx</i>, index&gt;=0.
     *  Clip index equal to, or larger than, list's size will delete nothing.
     *
     * @param newClipIdx clip lower limit
     * @return buffer of clipped elements
     */
    public ClipVector<E> clip(int newClipIdx)
    {
        // A new list is returned even when nothing is clipped. A negative index makes get throw,
        // unless the list is empty.
        ClipVector<E> ClippedVector = new ClipVector<E>();

        // clip: All data from clipPos to list's end are removed, returning clipped data
        while ( newClipIdx < this.size() ) {

            // Read before removing. Each removal shifts the next tail element down to newClipIdx,
            // so the index stays fixed and the buffer keeps the original order.
            ClippedVector.add( this.get(newClipIdx) );
            this.removeElementAt(newClipIdx);
        }

        return ClippedVector;

    } /* clip( int ) method */

    /** Return a limit to the first element.  This is a fixed value - zero.
     */
    public int firstIndex()
    {
        return( LIST_FIRST_IDX );
    }

    /** Return first element in this ClipVector.
     *  Protected against ClipVector being empty.
     */
    public E firstElement()
    {
        // an empty list yields null instead of throwing
        return( this.size() > 0 ? super.firstElement() : null );
    }

    /** Return a limit to the last element.  Protected against ClipVector being empty.
     */
    public int lastIndex()
    {
        // Returns 0 for both an empty and a one-element list, never LIST_EMPTY_IDX. Check size()
        // to tell them apart.
        return( Math.max( 0, this.size() - 1 ) );
    }

    /** Return last element in this ClipVector<E>.
     *  Protected against ClipVector being empty.
     */
    public E lastElement()
    {
        // Null is also returned when the last element itself is null.
        return( this.size() > 0 ? super.lastElement() : null );
    }

    /** Return index to indicate that a ClipVector<E>.is empty. */
    public int emptyIndex()
    {
        return( LIST_EMPTY_IDX );
    }

} // ClipVector Class
