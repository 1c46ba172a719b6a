/*
 * Ranges are inclusive and kept in the parallel arrays starts and ends, with the first count slots
 * in use, in no sorted order. addRange folds a new range into any range that overlaps it or shares
 * an endpoint value, recursing after each removal until none is left. Ranges that only abut, such
 * as [1,2] and [3,4], stay separate. updateRange either adds a range or cuts a span out of one
 * range. The arrays start at 16 slots and double when full.
 */
package unnamed;

// Keeps a set of non-overlapping [start, end] integer ranges
final class RangeSet
{

    private int capacity;
    int starts[];
    int ends[];
    int count;

    RangeSet(Owner owner)
    {
        capacity = 16;
        starts = new int[capacity];
        ends = new int[capacity];
        count = 0;
    }

    /**
     * Shifts later entries left by one, so order is kept; an index at or past count changes
     * nothing.
     */
    private void removeRange(int i)
    {
        if(count != 0 && i < count)
        {
            for(int k = i; ++k < count;)
            {
                if(k - 1 >= 0)
                {
                    starts[k - 1] = starts[k];
                    ends[k - 1] = ends[k];
                }
            }

            count--;
        } else
        {
            return;
        }
    }

    /**
     * Example: with [5,10] stored, adding [8,15] finds 8 inside [5,10], removes that range and
     * adds [5,15]; adding [6,9] returns at once.
     */
    private void addRange(int i, int j)
    {
        int l = 0;
        int newStarts[];
        int newEnds[];
        do
        {
            if(l >= count)
                break;
            if(i >= starts[l] && j <= ends[l])
                return;
            if(i <= starts[l] && j >= ends[l])
            {
                removeRange(l);
                addRange(i, j);
                return;
            }
            if(i >= starts[l] && i <= ends[l])
            {
                int start = starts[l];
                removeRange(l);
                addRange(start, j);
                return;
            }
            if(j >= starts[l] && j <= ends[l])
            {
                int end = ends[l];
                removeRange(l);
                addRange(i, end);
                return;
            }
            l++;
        } while(true);
        if(count >= capacity)
        {
            // 16 slots become 32, and only the count entries in use are copied.
            capacity <<= 1;
            newStarts = new int[capacity];
            newEnds = new int[capacity];
            System.arraycopy(starts, 0, newStarts, 0, count);
            System.arraycopy(ends, 0, newEnds, 0, count);
            starts = newStarts;
            ends = newEnds;
        }
        starts[count] = i;
        ends[count] = j;
        count++;
    }

    /**
     * add true adds [start,end]; false removes it from the first range it touches and then stops.
     */
    final void updateRange(int start, int end, boolean add)
    {
        if(add)
        {
            addRange(start, end);
            return;
        }
        int from = start;
        int to = end;
        int index = 0;
        do
        {
            if(index >= count)
                break;
            // A range lying wholly inside the span is dropped.
            if(starts[index] >= from && ends[index] <= to)
            {
                removeRange(index);
                break;
            }
            if(from >= starts[index] && to <= ends[index])
            {
                // split the enclosing range around the removed part
                from = starts[index];
                // from and to now hold the enclosing range's bounds: removing [4,6] from [1,10]
                // leaves [1,3] and [7,10], added at the end.
                to = ends[index];
                removeRange(index);
                if(from <= start - 1)
                    addRange(from, start - 1);
                if(end + 1 <= to)
                    addRange(end + 1, to);
                break;
            }
            if(starts[index] >= from && starts[index] <= to)
            {
                // The range's start lies inside the span, so it is moved past it: [5,10] minus
                // [3,7] leaves [8,10].
                starts[index] = to + 1;
                break;
            }
            if(ends[index] >= from && ends[index] <= to)
            {
                // The range's end lies inside the span: [1,5] minus [3,8] leaves [1,2].
                ends[index] = from - 1;
                break;
            }
            index++;
        } while(true);
    }
}
