package config

/** Settings a scan strategy may read when it maps a result; the scanners here take none. */
class ScanConfig
