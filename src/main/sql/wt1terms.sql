CREATE TABLE terms(term TEXT NOT NULL, termtype TEXT, description TEXT, link TEXT);
INSERT INTO terms VALUES
('band score','term','A band score is a mark from 0 to 9 given for each of the four criteria.',NULL),
('cohesion','cc','Cohesion is how sentences are joined, for example with linking words and pronouns.','https://en.wikipedia.org/wiki/Cohesion_(linguistics)'),
('cohesion','term','Use a range of linkers, such as while, whereas and by contrast, without repeating them.',NULL),
('collocation','lr','A collocation is a pair of words often used together, such as a sharp rise.',''),
('comparison','gra','Comparatives and superlatives, such as higher and the highest, compare the data.',NULL),
('data','term','Data are the figures shown in a chart, table or graph.',NULL),
('key features','tr','Key features are the most important points, such as the highest and lowest values.',NULL),
('overview','tr','An overview sums up the main trends in one or two sentences, without figures.',NULL),
('paraphrase','lr','To paraphrase is to say the same thing in your own words, as in the introduction.','https://en.wikipedia.org/wiki/Paraphrase'),
('passive voice','gra','The passive voice, as in the clay is heated, is common in process descriptions.',''),
('process diagram','term','A process diagram shows the stages by which something is made or happens.',NULL),
('tense','gra','Use the past tense for past data and future forms for projections.',NULL),
('trend','term','A trend is the general direction in which figures change over time.',NULL),
('word count','tr','A Task 1 report should have at least 150 words.',NULL);
PRAGMA user_version=1;
