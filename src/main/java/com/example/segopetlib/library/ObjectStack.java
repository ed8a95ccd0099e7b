/*
 * Keeps a last-in, first-out stack in a LinkedList whose head is the top: push and add insert at
 * the head, pop removes from it, and the bottom is the tail. Reads on an empty stack return null
 * instead of throwing.
 */
package com.example.segopetlib.library;

import java.util.LinkedList;

public class ObjectStack<T> {
    protected LinkedList<T> stack = new LinkedList<T>();

    public void push(T object) {
        stack.addFirst(object);
    }

    public T pop() {
        if (!stack.isEmpty()) {
            return stack.removeFirst();
        }
        return null;
    }

    /**
     * Removes the top only when it is that same instance, compared by reference; otherwise the
     * stack is left as it was and null is returned.
     */
    public T pop(T object) {
        if (!stack.isEmpty() && stack.getFirst() == object) {
            return stack.removeFirst();
        }
        return null;
    }

    public void add(T object) {
        push(object);
    }

    /**
     * Removes the topmost element equal to the argument by equals, wherever it sits in the stack.
     */
    public void remove(T object) {
        if (stack.contains(object)) {
            stack.remove(object);
        }
    }

    public T getTop() {
        if (!stack.isEmpty()) {
            return stack.getFirst();
        }
        return null;
    }

    public T getBottom() {
        if (!stack.isEmpty()) {
            return stack.getLast();
        }
        return null;
    }

    public int getCount() {
        return stack.size();
    }

    public boolean isEmpty() {
        return stack.size() > 0 ? false : true;
    }

    public void clear() {
        stack.clear();
    }
}
