package app.web;

final class IndexChecks {
    private IndexChecks() {
    }

    /**
     * Refuses a position outside 0..size; a position may equal size, the place after the last
     * element.
     */
    static void checkPositionIndex(int index, int size, String description) {
        // With size 2, positions 0, 1 and 2 pass, while -1 and 3 throw.
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(description + " (" + index + ") must be in 0.." + size);
        }
    }
}
