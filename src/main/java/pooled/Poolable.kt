package pooled

// Marks what ObjectPool.release takes.
interface Poolable
