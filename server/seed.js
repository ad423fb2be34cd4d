// Loads seed.json (rows of the classes that the app reads but never writes first) into parse-server
// once: a class that already has rows is left as it is. Uses the master key, 50 rows per /batch.
const seed = require('./seed.json');
const config = require('./config.json');

const headers = { 'X-Parse-Application-Id': config.appId, 'X-Parse-Master-Key': config.masterKey, 'Content-Type': 'application/json' };
const url = config.serverURL;

async function call(method, path, body) {
  const res = await fetch(url + path, { method, headers, body: body && JSON.stringify(body) });
  if (!res.ok) throw new Error(`${method} ${path}: ${res.status} ${await res.text()}`);
  return res.json();
}

(async () => {
  for (const [className, rows] of Object.entries(seed)) {
    // not ?count=1: without a constraint the Postgres adapter answers an estimate, 0 until ANALYZE
    const { results } = await call('GET', `/classes/${className}?limit=1`);
    if (results.length > 0) continue;
    for (let i = 0; i < rows.length; i += 50) {
      const requests = rows.slice(i, i + 50).map(body => ({ method: 'POST', path: `/parse/classes/${className}`, body }));
      const answers = await call('POST', '/batch', { requests });
      const failed = answers.filter(a => a.error);
      if (failed.length) throw new Error(`${className}: ${JSON.stringify(failed[0].error)}`);
    }
    console.log(`seeded ${className}: ${rows.length} rows`);
  }
})().catch(e => { console.error(e.message); process.exit(1); });
