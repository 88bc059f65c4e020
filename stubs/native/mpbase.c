/* Stand-in for the proprietary mpbase platform library that pp needs: empty, pp.c carries the conversions. */
