package unnamed;

/**
 * A simple hash map that takes non-null objects as keys and values.
 * The load factor is specified as a percentage, and there is a method
 * used to copy all values into a given array.
 */
public class ObjectHashMap
{
    // The bucket table that stores the hash entries.
    HashEntry[] buckets;
    // The load factor expressed as a percentage.
    private final int maxLoadPercent;
    // Keep track of the number of entries.
    int size;
    // Whether the number of buckets is a power of two.
    private final boolean powerOfTwo;

    /** Construct a ObjectHashMap with a capacity of 16 and a load factor of 75 percent. */
    public ObjectHashMap()
    {
        // With 16 and 75 the table gets 1600 / 75 = 21 buckets, so indexes use the remainder
        // rather than a mask.
        this(16, 75);
    }

    /** Construct a ObjectHashMap with the given capacity and load factor percentage. */
    public ObjectHashMap(int capacity, int loadPercent)
    { 
        // The number of buckets is computed from an initial capacity and
        // a desired load factor.
        
        if(capacity <= 0) 
            throw new IllegalArgumentException();
        
        // Compute the actual number of buckets that will be allocated.
        int bucketCount = (capacity * 100) / loadPercent;
        
        // Find the smallest power of two bigger or equal to bucketCount to
        // check whether the bucket index can be computed with a bit mask
        // in the put/get/remove methods.
        int greaterPowerOfTwo = 1;
        // Smallest power of two at or above bucketCount; only an exact match allows masking. For
        // example, capacity 12 at 75 percent gives 1200 / 75 = 16 buckets, a power of two.
        while(bucketCount > greaterPowerOfTwo)
            greaterPowerOfTwo <<= 1;
        powerOfTwo = (greaterPowerOfTwo == bucketCount);
       
        // Create the array of buckets and set the load factor.
        buckets = new HashEntry[bucketCount];
        maxLoadPercent = loadPercent;
    }
    
    /** 
     * The value is added to the map under the specified key. 
     * @param key the non-null object used to index the value,
     * @param value the non-null object assigned to the key.
     * @return the object assigned to the key before the operation,
     *  or null if the key is added for the first time.
     */
    public Object put(Object key, Object value)
    {
        // Check for null key or value because they are not allowed.
        if(key == null || value == null)
            throw new IllegalArgumentException("HashMap cannot accept "
                    + "null key [" + key + "] or value [" + value + "].");
        
        // Check if the load factor has been exhausted and rehash if affirmative.
        if(((size * 100) / buckets.length) > maxLoadPercent)
            rehash();
        
        // Cache the hash code; it is stored in new entries.
        final int hashCode = key.hashCode();
        
        // The index is computed after any rehash, since rehash changes buckets.length. Clearing
        // the sign bit keeps the remainder non-negative, and the mask is only valid because the
        // length is then a power of two.
        final int index = powerOfTwo ? 
                (hashCode & 0x7FFFFFFF) & (buckets.length-1) :  // least signif bits
                ((hashCode & 0x7FFFFFFF) % buckets.length) ; // remainder
        
        // Get the list of entries assigned to the same bucket.
        HashEntry bucket = buckets[index];
        
        // If the list of entries was empty, simply add the new entry as
        // the first one of the bucket.
        if(bucket == null)
        {
            HashEntry hashEntry = new HashEntry(hashCode, key, value);
            buckets[index] = hashEntry;
            ++size;
            return null;
        }
           
        // Since the list of entries was not empty, we still have to make sure
        // that the argument key is not already present.
        final HashEntry firstBucket = bucket;
        // The loop has no exit condition; it always ends by replacing a value or appending at the
        // tail.
        for(HashEntry previous;;)
        {
            // Check for an entry with an equal key and replace its value.
            if(bucket.key.equals(key))
            {
                // Replacing keeps size and the stored hash unchanged, since an equal key has an
                // equal hash code.
                final Object oldValue = bucket.value;
                bucket.value = value;
                return oldValue;
            } 
            else
                // Prepare for the next assignment.
                previous = bucket;
            
            if((bucket = bucket.next) == null)
            {
                // New keys go at the tail of the chain, so earlier entries keep their position.
                previous.next = new HashEntry(hashCode, key, value);
                ++size;
                return null;
            }
        }
    }
    
    /**
     * This method retrieves the value associated with the given key.
     * @param key the non-null key that needs to be matched.
     * @return the value for the key or null if nothing was found.
     */
    public Object get(Object key)
    {
        // Trying to get a null key results in an error.
        if(key == null)
            throw new IllegalArgumentException();
        
        // Compute the index of the bucket corresponding to the hash
        // code of the argument key.
        
        final int index = powerOfTwo ? 
                (key.hashCode() & 0x7FFFFFFF) & (buckets.length-1) :  // least signif bits
                ((key.hashCode() & 0x7FFFFFFF) % buckets.length) ; // remainder
        
        // Get the list of entries assigned to the same bucket, as defined above.
        HashEntry bucket = buckets[index];
        
        // If no entries point to this bucket, it means we do not have any.
        if(bucket == null)
            return null;
        
        // There are some entries, we need a linear search to see if one entry
        // has an equal key.
        do
        {
            // Keys are compared with equals alone; the cached hash is not checked first.
            if(bucket.key.equals(key))
                return bucket.value;
            
            // Advance the iterator.
            bucket = bucket.next;
            
        } while (bucket != null);
        
        // The requested key was not found in the map.
        return null;
    }
    
    /**
     * This method removes the pair key - value from the map and returns the
     * previous value. If the argument key does not exist in the map, nothing
     * is done and null is returned. 
     * @param key the non-null key to be removed with its value.
     * @return the old value assigned to the key or null if the key is not found.
     */
    public Object remove(Object key)
    {
        // Trying to remove a null key results in an error.
        if(key == null)
            throw new IllegalArgumentException();
        
        // Compute the index of the bucket corresponding to the hash
        // code of the argument key.
        
        final int index = powerOfTwo ?
                (key.hashCode() & 0x7FFFFFFF) & (buckets.length-1) : // least signif bits
                ((key.hashCode() & 0x7FFFFFFF) % buckets.length) ;   // remainder
        
        // Get the list of entries assigned to the same bucket, as defined above.
        HashEntry bucket = buckets[index];
        
        // If no entries point to this bucket, it means we do not have any.
        if(bucket == null)
            return null;
        
        // There are some entries, we need a linear search to see if one entry
        // has an equal key.
        HashEntry previous = null;
        // previous trails bucket by one entry so the match can be unlinked from a singly linked
        // chain.
        do
        {
            if(bucket.key.equals(key))
            {
                // Check if we are removing the first bucket.
                if(previous == null)
                    buckets[index] = bucket.next;
               
                // Unlink the entry.
                else
                    previous.next = bucket.next;
               
                --size;
                return bucket.value;
            }
            // Keep the previous before the next iteration.
            previous = bucket;
            
            bucket = bucket.next;
            
        } while (bucket != null);
        
        // The requested key was not found in the map.
        return null;
    }
    
    /** Return the number of entries contained in this map. */
    public int size(){ return size; }
    
    /**
     * Return a fresh array with the values stored in the map.
     */ 
    public Object[] values()
    {
        // The array is sized exactly to size, which copyValues fills completely.
        Object[] values = new Object[size];
        copyValues(values);
        return values;
    }
    
    /**
     * Copy all values in the given array starting at 0 and
     * return the array. The array length must at least be
     * size() long. 
     */ 
    public Object[] copyValues(Object[] values)
    {   
        // Copy all values contained in the buckets of this map in the given array.
        for(int i = 0, n = 0; i < buckets.length; ++i)
        {
            // Values come out in bucket order, then chain order, not in insertion order. An array
            // shorter than size() throws ArrayIndexOutOfBoundsException.
            HashEntry bucket = buckets[i];    // The current entry.
            while(bucket != null)
            {
                values[n++] = bucket.value; // The value contained in the entry.
                bucket = bucket.next;         // More values for this entry?
            }
        }
        return values;
    }
    
    /** Return a string with the objects represented by each value of the map. */ 
    public String toString()
    {
        // Twenty-three characters per value is only an initial capacity hint; the buffer grows as
        // needed.
        StringBuffer text = new StringBuffer(size * 23);
        
        text.append(super.toString()).append("{\n");
        
        Object[] values = values();
        for(int i = 0; i < values.length; ++i)
        {
            text.append(values[i]);
            text.append('\n');
        }
        text.append('}');
        return text.toString();
    }
    
    /** Rehash the current object in order to grow it up. */ 
    private void rehash()
    {
        // powerOfTwo is final, so the new length must keep the same form. Doubling keeps a power
        // of two, and 2n - 1 stays odd: 21 becomes 41, then 81.
        final int newCapacity = powerOfTwo ? 
                buckets.length << 1 : // multiply by 2
                (buckets.length << 1) - 1; // double minus one
        final HashEntry[] newTable = new HashEntry[newCapacity];
        
        for(int i = 0; i < buckets.length; ++i)
        {
            // Walk the entries of the current bucket.
            HashEntry entry = buckets[i]; 
                       
            while(entry != null)
            {
                HashEntry nextEntry;
                // This uses the cached hash, so key.hashCode() is not called again during growth.
                final int newIndex = powerOfTwo ?
                        (entry.hash & 0x7FFFFFFF) & (newCapacity-1) : 
                        ((entry.hash & 0x7FFFFFFF) % newCapacity) ;   
                
                HashEntry newIndexedEntry = newTable[newIndex];
                if(newIndexedEntry == null)
                    newTable[newIndex] = entry;
                else
                {
                    // Appending at the tail keeps entries that land in the same new bucket in
                    // their old relative order.
                    while(newIndexedEntry.next != null)
                        newIndexedEntry = newIndexedEntry.next;
                    newIndexedEntry.next = entry;
                }
                
                // Detach the moved entry from its old chain.
                nextEntry = entry;
                // Read the successor before clearing it. The moved entry is now a tail in the new
                // table and must not carry its old chain along.
                entry = entry.next; // continue the loop with the next entry
                nextEntry.next = null;    
            }
        }
    
        // Replace the old table with the grown one.
        buckets = newTable;
    }
}
