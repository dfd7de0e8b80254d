/* Stand-in for the native library "ess" (placeholder until the native layer is written). */
