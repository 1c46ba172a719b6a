package unnamed;

// Keeps a set of non-overlapping [start, end] integer ranges
final class RangeSet
{

    private int capacity;
    int starts[];
    int ends[];
    int count;

    /**
     * Starts with room for 16 ranges; the owner is not stored.
     */
    RangeSet(Owner owner)
    {
        capacity = 16;
        starts = new int[capacity];
        ends = new int[capacity];
        count = 0;
    }

    /**
     * Shifts later ranges down one slot, keeping their order; an index at or past count is
     * ignored.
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
     * Merges [i,j] with each overlapping range by removing it and re-adding the union until
     * nothing overlaps; ranges that only touch, such as [1,3] and [4,6], stay separate.
     */
    private void addRange(int i, int j)
    {
        int l = 0;
        int ai[];
        int ai1[];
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
            // Doubles capacity, e.g. from 16 to 32, and copies only the used slots.
            capacity <<= 1;
            ai1 = new int[capacity];
            ai = new int[capacity];
            System.arraycopy(starts, 0, ai1, 0, count);
            System.arraycopy(ends, 0, ai, 0, count);
            starts = ai1;
            ends = ai;
        }
        starts[count] = i;
        ends[count] = j;
        count++;
    }

    /**
     * flag true adds [i,j]; false removes it from the first range it touches and then stops.
     */
    final void updateRange(int i, int j, boolean flag)
    {
        if(flag)
        {
            addRange(i, j);
            return;
        }
        int l;
        int i1;
        RangeSet rangeset;
        i1 = (rangeset = this).count;
        int j1 = j;
        l = i;
        int k1 = 0;
        do
        {
            if(k1 >= i1)
                break;
            if(rangeset.starts[k1] >= l && rangeset.ends[k1] <= j1)
            {
                rangeset.removeRange(k1);
                break;
            }
            // For example, removing [4,5] from [1,9] leaves [1,3] and [6,9].
            if(l >= rangeset.starts[k1] && j1 <= rangeset.ends[k1])
            {
                // split the enclosing range around the removed part
                l = rangeset.starts[k1];
                j1 = rangeset.ends[k1];
                rangeset.removeRange(k1);
                if(l <= i - 1)
                    rangeset.addRange(l, i - 1);
                if(j + 1 <= j1)
                    rangeset.addRange(j + 1, j1);
                break;
            }
            // Clips the front: [5,9] minus [3,6] becomes [7,9].
            if(rangeset.starts[k1] >= l && rangeset.starts[k1] <= j1)
            {
                rangeset.starts[k1] = j1 + 1;
                break;
            }
            if(rangeset.ends[k1] >= l && rangeset.ends[k1] <= j1)
            {
                // Clips the back: [1,5] minus [4,8] becomes [1,3].
                rangeset.ends[k1] = l - 1;
                break;
            }
            k1++;
        } while(true);
    }
}
