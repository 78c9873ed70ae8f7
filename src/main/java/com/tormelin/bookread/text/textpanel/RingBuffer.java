/*
 * Fixed-capacity circular buffer over an object array, with head and tail indices that wrap and a
 * count of stored elements. Adding at either end when the buffer is full overwrites the element at
 * the other end and moves that end, so count stays at capacity. Removals null the slot and move
 * the index inward.
 */
package com.tormelin.bookread.text.textpanel;

public class RingBuffer<E> {

    private static final Object [] EMPTY_ARRAY = new Object [0];

    private E [] elements;

    private int head = 0 ;
    private int tail = 0;

    private int count = 0;
    private int capacity ;

    public RingBuffer(int size) {
        this.capacity = size;
        try {
            this.elements = createArray(size);
        } catch (NegativeArraySizeException e) {
            // A negative size surfaces as IllegalArgumentException.
            throw new IllegalArgumentException() ;
        }
    }

    private E [] createArray (int size) {
        if (size == 0) {
            return (E[]) EMPTY_ARRAY;
        }
        return (E []) new Object [size] ;
    }

    public boolean addFirst(E e) {
        if (head == 0) {
            head = capacity - 1  ;
        } else {
            head -- ;
        }

        elements[head] = e;
        // After removals empty the buffer, head and tail may differ, so tail is realigned onto the
        // new head here.
        if (count == 0) {
            tail = head ;
            count++;
            return true;
        } else if (tail == head) {
            if (tail == 0) {
                tail = capacity - 1;
            }else {
                tail -- ;
            }
            return true;
        }

        count++;
        return true;
    }

    public boolean addLast(E e) {
        if (tail == capacity - 1) {
            tail = 0;
        } else {
            tail++;
        }

        elements[tail] = e ;
        // On an empty buffer, tail was advanced before the write, so head is pulled onto it; with
        // head = tail = 0, the element lands in slot 1.
        if (count == 0) {
            head = tail ;
            count++;
            return true;
        } else if (head == tail) {
            if (head == capacity - 1) {
                head = 0 ;
            } else {
                head ++ ;
            }
            return true;
        }

        count++;
        return true;
    }

    /**
     * Returns the old head, clears its slot and advances head with wrap.
     */
    public E removeFirst(){
        if (count == 0) {
            return null ;
        }

        E first = elements[head] ;
        elements[head] = null ;
        if (head == capacity - 1) {
            head = 0 ;
            count -- ;
            return first ;
        }

        head ++ ;
        count -- ;
        return first ;
    }

    public boolean add(E e) {
        if (count == 0) {
            // An empty buffer goes through addFirst, so the first element lands in slot capacity -
            // 1.
            return addFirst(e) ;
        }
        return addLast(e);
    }

    /**
     * insertAt and takeAt work on a raw slot index and change only the slot and count; head and
     * tail stay where they are.
     */
    public boolean insertAt(E e, int index) {
        elements[index] = e ;
        count ++ ;
        return true;
    }

    public E removeLast() {
        if (count == 0) {
            return null;
        }

        E last = elements[tail];
        elements[tail] = null;
        if (tail == 0) {
            tail = capacity - 1;
            count -- ;
            return last;
        }

        tail -- ;
        count -- ;
        return last;
    }

    public E takeAt(int index) {
        if (count == 0) {
            return null;
        }

        count -- ;
        E e = elements[index] ;
        elements[index] = null ;
        return e ;
    }

    public E getAtIndex(int i) {
        if (i >= 0 && i < capacity) {
            return elements[i] ;
        }

        return null;
    }

    public E getFromHead(int i) {
        if (i < 0 || i > count) {
            return null;
        }

        // i counts from head and wraps; with capacity 4, head 3 and i 2, this reads slot 1.
        i = (head +  i) % capacity ;
        return elements[i] ;
    }

    public boolean replaceAt(E e, int index) {
        boolean result = false;

        if (index >=0 && index < capacity) {
            elements[index] = e;
            // Count is rebuilt by scanning every slot for non-null values, so storing null lowers
            // it; head and tail do not move.
            recountElements();
            result = true;
        }

        return result;
    }

    private void recountElements() {
        int count = 0;
        for (E e : elements) {
            if (e != null) {
                count++;
            }
        }
        this.count = count;
    }

    public E peekFirst() {
        return elements[head] ;
    }

    public E peekLast() {
        return elements[tail];
    }

    public E peekSecondLast() {
        // Does not wrap: when tail is 0, the tail element itself is returned.
        if (tail > 0) {
            return elements[tail - 1] ;
        } else  {
            return elements[tail] ;
        }
    }

    public int size() {
        return count ;
    }

    public int capacity() {
        return capacity;
    }

    public void clear(){
        for (int i = 0; i < elements.length; i++) {
            elements[i] = null;
        }
        count = 0 ;
        head = 0 ;
        tail = 0 ;
    }

    public int headIndex() {
        return head;
    }

    public int tailIndex() {
        return tail;
    }
}
